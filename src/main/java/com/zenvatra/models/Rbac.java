package com.zenvatra.models;

import java.util.LinkedHashMap;
import java.util.Map;

/** The schema's access roles. */
public class Rbac {

  private final Map<String, Role> roles = new LinkedHashMap<>();

  /** Role name to role, in insertion order. */
  public Map<String, Role> getRoles() {
    return roles;
  }
}
