/*
 * Holds the filter fields of the scalar filter inputs in six groups: combining, equality,
 * ordering, list membership, text matching and the all-values filter. Each group is built once
 * from alternating name and description arguments into an unmodifiable ordered map. The
 * package-level getters hand out those same shared maps.
 */
package com.zenvatra.platform;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filter fields of the scalar filter inputs: field name to description, whose %s is the
 * scalar's name, in a fixed order.
 */
final class FilterMap {

  /**
   * With %s formatted as String, "_and" reads "All of the given String filters must match".
   */
  private static final Map<String, String> COMMON = ordered(
      "_and", "All of the given %s filters must match",
      "_or", "Any of the given %s filters must match");
  private static final Map<String, String> EQUALITY = ordered(
      "_eq", "Equal to the given %s",
      "_neq", "Not equal to the given %s");
  private static final Map<String, String> STRING_NUMBER = ordered(
      "_gt", "Greater than the given %s",
      "_gte", "Greater than or equal to the given %s",
      "_lt", "Less than the given %s",
      "_lte", "Less than or equal to the given %s");
  private static final Map<String, String> LIST = ordered(
      "_in", "One of the given %s values",
      "_nin", "None of the given %s values");
  private static final Map<String, String> STRING = ordered(
      "_regex", "The %s matches the given regular expression",
      "_contains", "The %s contains the given text");
  private static final Map<String, String> OBJECT_ALL = ordered(
      "_all", "Every %s value must match the given filter");

  private FilterMap() {}

  static Map<String, String> getCommonFiltersMap() {
    return COMMON;
  }

  static Map<String, String> getEqualityFiltersMap() {
    return EQUALITY;
  }

  static Map<String, String> getStringNumberFiltersMap() {
    return STRING_NUMBER;
  }

  static Map<String, String> getListFiltersMap() {
    return LIST;
  }

  static Map<String, String> getStringFiltersMap() {
    return STRING;
  }

  /** For multi-value fields only. */
  static Map<String, String> getObjectAllFiltersMap() {
    return OBJECT_ALL;
  }

  private static Map<String, String> ordered(String... namesAndDescriptions) {
    var map = new LinkedHashMap<String, String>();
    // Steps two at a time, so the arguments must come in name and description pairs; an odd count
    // would throw ArrayIndexOutOfBoundsException on the last name.
    for (int i = 0; i < namesAndDescriptions.length; i += 2) {
      map.put(namesAndDescriptions[i], namesAndDescriptions[i + 1]);
    }
    // The wrapper keeps callers from changing the shared static groups, and the linked map beneath
    // it keeps the declaration order.
    return Collections.unmodifiableMap(map);
  }
}
