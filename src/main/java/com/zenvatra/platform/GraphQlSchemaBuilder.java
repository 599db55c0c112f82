/*
 * Builds a graphql-java schema from a model in one call. It reads two config options, declares the
 * directives and their input types, and applies the schema-wide directives. It then adds one
 * output type and one Query list field per object. Unions reference their members by schema name
 * and resolve values by __typename. The extensions then add their types to the same builder,
 * scalar types before subscriptions.
 */
package com.zenvatra.platform;

import com.zenvatra.models.Configs;
import com.zenvatra.models.PropertyShape;
import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;
import com.zenvatra.platform.GraphQlSchemaBuilderExtension.Options;
import com.zenvatra.platform.subscriptions.GraphQlSubscriptionsBuilder;
import com.zenvatra.soaas.common.ObjectsUtil;

import graphql.Scalars;
import graphql.TypeResolutionEnvironment;
import graphql.schema.GraphQLCodeRegistry;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNamedOutputType;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLOutputType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLTypeReference;
import graphql.schema.GraphQLUnionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns a semantic object model into a GraphQL schema: the directive declarations, the schema's
 * applied directives, one output type per object, a Query type listing them, then the filter and
 * subscription types of the extensions.
 */
public class GraphQlSchemaBuilder {

  private final List<GraphQlSchemaBuilderExtension> extensions =
      List.of(new GraphQlScalarTypesBuilder(), new GraphQlSubscriptionsBuilder());

  public GraphQLSchema build(SomlSchema somlSchema) {
    // In the example both options come out true: reducedGraphqlSchema is set, and enableMutations
    // falls back to its default.
    var options = new Options(isEnabled(somlSchema, "reducedGraphqlSchema"),
        isEnabled(somlSchema, "enableMutations"));
    // Declarations and input types come first; the four schema-level directives are then applied
    // with this model's values.
    var schemaBuilder = GraphQLSchema.newSchema()
        .additionalDirective(DirectivesBuilder.createSomlTypeDirective().build())
        .additionalDirective(DirectivesBuilder.createSomlPropertyDirective().build())
        .additionalDirective(DirectivesBuilder.createConstraintsDirectiveDefinition())
        .additionalDirective(DirectivesBuilder.createMetaDirective(null))
        .additionalDirective(DirectivesBuilder.createNameAliasDirective(true))
        .additionalDirective(DirectivesBuilder.createPrefixesDirective().build())
        .additionalDirective(DirectivesBuilder.createConfigDirective().build())
        .additionalDirective(DirectivesBuilder.createSomlInfoDirective().build())
        .additionalDirective(DirectivesBuilder.createRbacDirective().build())
        .additionalType(DirectivesBuilder.createPrefixInput().build())
        .additionalType(DirectivesBuilder.createConfigInput().build())
        .additionalType(DirectivesBuilder.createRbacRoleInput().build())
        .additionalType(DirectivesBuilder.createRbacRoleActionInput().build())
        .withSchemaAppliedDirective(DirectivesBuilder.createPrefixesDirective(somlSchema))
        .withSchemaAppliedDirective(DirectivesBuilder.createConfigDirective(somlSchema))
        .withSchemaAppliedDirective(DirectivesBuilder.createSomlInfoDirective(somlSchema))
        .withSchemaAppliedDirective(DirectivesBuilder.createRbacDirective(somlSchema));

    var objects = Utils.getObjectsNames(somlSchema);
    // Shape does not override equals, so lookups here go by identity: union members must be the
    // same instances stored in objects. For example, the example Party's members map back to
    // Person and Company.
    var typeNames = new HashMap<Shape, String>();
    objects.forEach((name, shape) -> typeNames.put(shape, name));
    var codeRegistry = GraphQLCodeRegistry.newCodeRegistry();
    var query = GraphQLObjectType.newObject().name("Query");
    for (Map.Entry<String, Shape> entry : objects.entrySet()) {
      var name = entry.getKey();
      var shape = entry.getValue();
      GraphQLNamedOutputType type;
      if (shape.isUnion()) {
        var union = GraphQLUnionType.newUnionType().name(name)
            .withAppliedDirective(DirectivesBuilder.createSomlTypeDirectiveForType(shape));
        // Members are type references, resolved when the schema is built, because a member's own
        // type may only be added later in this loop.
        shape.getUnionOfShapes()
            .forEach(member -> union.possibleType(GraphQLTypeReference.typeRef(typeNames.get(member))));
        type = union.build();
        codeRegistry.typeResolver(name, GraphQlSchemaBuilder::resolveByTypename);
      } else {
        type = buildObjectType(name, shape);
      }
      schemaBuilder.additionalType(type);
      // Adds a list field to Query named by the uncapitalized type name, e.g. Person gives person:
      // [Person].
      query.field(GraphQLFieldDefinition.newFieldDefinition()
          .name(StringUtils.uncapitalize(name))
          .type(new GraphQLList(GraphQLTypeReference.typeRef(name))));
    }
    schemaBuilder.query(query).codeRegistry(codeRegistry.build());

    // Extensions receive the builder with the objects, Query and code registry already set.
    for (var extension : extensions) {
      extension.build(somlSchema, schemaBuilder, options);
    }
    return schemaBuilder.build();
  }

  private static GraphQLObjectType buildObjectType(String name, Shape shape) {
    var type = GraphQLObjectType.newObject().name(name)
        .withAppliedDirective(DirectivesBuilder.createSomlTypeDirectiveForType(shape))
        .field(GraphQLFieldDefinition.newFieldDefinition()
            .name("id")
            .type(new GraphQLNonNull(Scalars.GraphQLID)));
    // getAllProperties includes inherited properties, so Person gets name from Agent before its
    // own born, gender, nicknames and employer; every type also starts with a non-null id field.
    for (PropertyShape property : shape.getAllProperties().values()) {
      var scalarType = property.getScalarType();
      // A scalar or enum range uses its GraphQL name, e.g. date gives Date and gender gives
      // Gender; any other range is used as an object name and must equal a key of the objects map.
      GraphQLOutputType fieldType = GraphQLTypeReference.typeRef(
          scalarType != null ? scalarType.getGraphql() : property.getRange());
      // Only a max that is unset or "1" keeps the field single; "inf" on nicknames gives [String]
      // and "5" on employees gives [Person].
      if (!property.isSingleValued()) {
        fieldType = new GraphQLList(fieldType);
      }
      type.field(GraphQLFieldDefinition.newFieldDefinition()
          .name(property.getName())
          .type(fieldType)
          .withAppliedDirective(DirectivesBuilder.createSomlPropertyDirectiveForProperty(property))
          .withAppliedDirective(DirectivesBuilder.createConstraintsDirective(property)));
    }
    return type.build();
  }

  /** The config's value, or its default when unset, read as a boolean. */
  private static boolean isEnabled(SomlSchema somlSchema, String config) {
    // The name must be a key of the config info, else the lookup yields null and this throws
    // NullPointerException. parseBoolean reads a Boolean or the text true in any case as true, and
    // any other text as false.
    var value = ObjectsUtil.getOrDefault(somlSchema.getConfig().get(config),
        Configs.getConfigInfo().get(config).defaultValue());
    return Boolean.parseBoolean(value.toString());
  }

  /** A union's value is a map that names its type under "__typename". */
  private static GraphQLObjectType resolveByTypename(TypeResolutionEnvironment env) {
    // The value must be a Map, e.g. one with __typename set to Person resolves to the Person
    // object type.
    Map<?, ?> value = env.getObject();
    return env.getSchema().getObjectType((String) value.get("__typename"));
  }
}
