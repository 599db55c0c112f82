package com.zenvatra.models.templates;

import java.util.Map;

/** A property's SPARQL template and its arguments. */
public class Template {

  private final Map<String, TemplateArgs> keys;

  public Template(Map<String, TemplateArgs> keys) {
    this.keys = keys;
  }

  public boolean hasArgs() {
    return !keys.isEmpty();
  }

  /** Argument name to argument. */
  public Map<String, TemplateArgs> getKeys() {
    return keys;
  }
}
