package com.zenvatra.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of a model element, stored under their SOML names. An attribute counts as tracked
 * once it has been set, even to null, so a default is never mistaken for an explicit value.
 */
public abstract class Attributes<T extends Attributes<T>> {

  private final Map<String, Object> attributes = new HashMap<>();

  /** Sets an attribute, e.g. {@code set("kind", "abstract")}, and returns this element. */
  @SuppressWarnings("unchecked")
  public T set(String attribute, Object value) {
    attributes.put(attribute, value);
    return (T) this;
  }

  public boolean isTracked(String attribute) {
    return attributes.containsKey(attribute);
  }

  @SuppressWarnings("unchecked")
  protected <V> V get(String attribute) {
    return (V) attributes.get(attribute);
  }
}
