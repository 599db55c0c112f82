package com.zenvatra.soaas.common;

/** Null handling shared by the builders. */
public final class ObjectsUtil {

  private ObjectsUtil() {}

  /** The value, or the default when it is null. */
  public static <T> T getOrDefault(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
