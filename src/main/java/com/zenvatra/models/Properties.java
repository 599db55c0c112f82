package com.zenvatra.models;

import java.util.LinkedHashMap;

/** Property name to property shape, in insertion order. */
public class Properties extends LinkedHashMap<String, PropertyShape> {

  /** Adds the properties under their names and returns this. */
  public Properties add(PropertyShape... properties) {
    for (var property : properties) {
      put(property.getName(), property);
    }
    return this;
  }
}
