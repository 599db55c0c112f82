package com.zenvatra.models;

/** An action on an object's property, limited by a filter. Each part may be null. */
public class RoleAction {

  private final String object;
  private final String property;
  private final String action;
  private final String filter;

  public RoleAction(String object, String property, String action, String filter) {
    this.object = object;
    this.property = property;
    this.action = action;
    this.filter = filter;
  }

  public String getObject() {
    return object;
  }

  public String getProperty() {
    return property;
  }

  public String getAction() {
    return action;
  }

  public String getFilter() {
    return filter;
  }
}
