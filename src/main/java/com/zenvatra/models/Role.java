package com.zenvatra.models;

import java.util.List;

/** A role: the actions it allows and those it denies. Either list may be null. */
public class Role {

  private final String description;
  private final List<RoleAction> actions;
  private final List<RoleAction> notActions;

  public Role(String description, List<RoleAction> actions, List<RoleAction> notActions) {
    this.description = description;
    this.actions = actions;
    this.notActions = notActions;
  }

  public String getDescription() {
    return description;
  }

  public List<RoleAction> getActions() {
    return actions;
  }

  public List<RoleAction> getNotActions() {
    return notActions;
  }
}
