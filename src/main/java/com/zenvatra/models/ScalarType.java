package com.zenvatra.models;

import java.util.List;

/** A scalar type, or an enum when it has values. */
public class ScalarType {

  private final String graphql;
  private final List<EnumValueDef> values;

  public ScalarType(String graphql) {
    this(graphql, List.of());
  }

  public ScalarType(String graphql, List<EnumValueDef> values) {
    this.graphql = graphql;
    this.values = values;
  }

  /** The GraphQL type name. */
  public String getGraphql() {
    return graphql;
  }

  public boolean isEnum() {
    return !values.isEmpty();
  }

  public List<EnumValueDef> getValues() {
    return values;
  }
}
