package com.zenvatra.platform;

import com.zenvatra.platform.extended.scalars.DateTimeScalars;

import graphql.Scalars;
import graphql.schema.GraphQLArgument;
import graphql.schema.GraphQLInputType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLTypeReference;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Shared GraphQL types and builders. */
public final class GraphQlTypeUtil {

  private static final Map<String, GraphQLScalarType> SCALAR_TYPE_MAP =
      Stream.of(Scalars.GraphQLString, Scalars.GraphQLInt, Scalars.GraphQLFloat,
              Scalars.GraphQLBoolean, Scalars.GraphQLID, DateTimeScalars.DATE)
          .collect(Collectors.toUnmodifiableMap(GraphQLScalarType::getName, Function.identity()));

  private GraphQlTypeUtil() {}

  /** Name to scalar for the built-in scalars and Date; shared and unmodifiable. */
  public static Map<String, GraphQLScalarType> getScalarTypeMap() {
    return SCALAR_TYPE_MAP;
  }

  public static GraphQLArgument.Builder newArgument(String name, GraphQLInputType type) {
    return GraphQLArgument.newArgument().name(name).type(type);
  }

  /** {@code [typeName!]}: the list itself is nullable, so an absent list can be left out. */
  public static GraphQLList newNonNullListReferenceType(String typeName) {
    return new GraphQLList(new GraphQLNonNull(new GraphQLTypeReference(typeName)));
  }
}
