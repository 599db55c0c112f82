package com.zenvatra.models;

/** An enum value: its GraphQL name, the value it stands for and its label. */
public class EnumValueDef {

  private final String name;
  private final Object value;
  private final String label;

  public EnumValueDef(String name, Object value, String label) {
    this.name = name;
    this.value = value;
    this.label = label;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }
}
