package com.zenvatra.models.templates;

/** A template argument, typed by a type name of the schema such as "int". */
public class TemplateArgs {

  private final String type;

  public TemplateArgs(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
