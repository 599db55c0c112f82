package com.zenvatra.platform;

import com.zenvatra.models.SomlSchema;

import graphql.schema.GraphQLSchema;

/** A step of {@link GraphQlSchemaBuilder} that adds its own types to the schema being built. */
public interface GraphQlSchemaBuilderExtension {

  void build(SomlSchema somlSchema, GraphQLSchema.Builder schemaBuilder, Options options);

  /** The schema's build options, taken from its config. */
  class Options {

    private final boolean reducedGraphqlSchema;
    private final boolean mutationsEnabled;

    public Options(boolean reducedGraphqlSchema, boolean mutationsEnabled) {
      this.reducedGraphqlSchema = reducedGraphqlSchema;
      this.mutationsEnabled = mutationsEnabled;
    }

    /** True when filter inputs are built only for the types that properties use. */
    public boolean isReducedGraphqlSchema() {
      return reducedGraphqlSchema;
    }

    public boolean areMutationsEnabled() {
      return mutationsEnabled;
    }
  }
}
