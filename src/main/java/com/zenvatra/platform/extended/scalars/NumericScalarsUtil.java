package com.zenvatra.platform.extended.scalars;

/** Helpers for the scalars' error messages. */
final class NumericScalarsUtil {

  private NumericScalarsUtil() {}

  /** The simple class name of the input, e.g. Integer or IntValue, or "null". */
  static String typeName(Object input) {
    return input == null ? "null" : input.getClass().getSimpleName();
  }
}
