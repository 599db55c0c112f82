package com.zenvatra.platform;

import static graphql.Scalars.GraphQLBoolean;
import static graphql.Scalars.GraphQLInt;
import static graphql.Scalars.GraphQLString;

import graphql.schema.GraphQLArgument;

/** A fresh builder on each call for each argument of the constraints and meta directives. */
final class GraphQlFieldArgumentBuilder {

  private GraphQlFieldArgumentBuilder() {}

  static GraphQLArgument.Builder minCount() {
    return GraphQlTypeUtil.newArgument("minCount", GraphQLInt);
  }

  static GraphQLArgument.Builder maxCount() {
    return GraphQlTypeUtil.newArgument("maxCount", GraphQLInt);
  }

  static GraphQLArgument.Builder minLength() {
    return GraphQlTypeUtil.newArgument("minLength", GraphQLInt);
  }

  static GraphQLArgument.Builder maxLength() {
    return GraphQlTypeUtil.newArgument("maxLength", GraphQLInt);
  }

  /** A number or date as text, as the model holds it; likewise the other bounds. */
  static GraphQLArgument.Builder minInclusive() {
    return GraphQlTypeUtil.newArgument("minInclusive", GraphQLString);
  }

  static GraphQLArgument.Builder maxInclusive() {
    return GraphQlTypeUtil.newArgument("maxInclusive", GraphQLString);
  }

  static GraphQLArgument.Builder minExclusive() {
    return GraphQlTypeUtil.newArgument("minExclusive", GraphQLString);
  }

  static GraphQLArgument.Builder maxExclusive() {
    return GraphQlTypeUtil.newArgument("maxExclusive", GraphQLString);
  }

  /** The list of allowed values as text. */
  static GraphQLArgument.Builder valuesIn() {
    return GraphQlTypeUtil.newArgument("valuesIn", GraphQLString);
  }

  static GraphQLArgument.Builder valuesListExclusive() {
    return GraphQlTypeUtil.newArgument("valuesListExclusive", GraphQLBoolean);
  }

  /** The meta map as JSON text. */
  static GraphQLArgument.Builder metaValue() {
    return GraphQlTypeUtil.newArgument("value", GraphQLString);
  }
}
