/*
 * Adds subscription types to a GraphQL schema builder. These are an input object
 * _SubscriptionStream with stream and paging options, a CREATE/UPDATE/DELETE mutation-type enum,
 * and an enum of subscription operations. It also adds one <Name>_Subscription object type for
 * each shape that reports itself applicable for subscription. Each of these object types carries
 * the mutation type, the transaction id and time, and a field referring to the shape's own type.
 * The mutation-type enum is built once, and that same instance is both registered and used by
 * every per-shape type.
 */
package com.zenvatra.platform.subscriptions;

import com.zenvatra.models.SomlSchema;
import com.zenvatra.models.subscriptions.SubscriptionOp;
import com.zenvatra.platform.GraphQlSchemaBuilderExtension;
import com.zenvatra.platform.Utils;
import com.zenvatra.platform.extended.scalars.DateTimeScalars;

import graphql.Scalars;
import graphql.schema.GraphQLEnumType;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLType;
import graphql.schema.GraphQLTypeReference;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class GraphQlSubscriptionsBuilder implements GraphQlSchemaBuilderExtension {

  public static final String SUBSCRIPTION_OP_ENUM = "SubscriptionOp";

  private static final String MUTATION_TYPE_ENUM = "SubscriptionMutationTypeEnum";


  @Override
  public void build(SomlSchema soml, GraphQLSchema.Builder schemaBuilder, Options options) {
    schemaBuilder.additionalType(buildSubscriptionStreamInput());
    // Kept in a variable because the per-shape _mutationType fields use this very instance rather
    // than a reference by name.
    var mutationTypeEnum = buildMutationTypeEnum();
    schemaBuilder.additionalType(mutationTypeEnum);
    schemaBuilder.additionalType(buildSubscriptionOpEnum());
    schemaBuilder.additionalTypes(buildObjectsSubscriptionTypes(soml, mutationTypeEnum));
  }

  private GraphQLType buildSubscriptionStreamInput() {
    return GraphQLInputObjectType.newInputObject()
        .name("_SubscriptionStream")
        .field(transactionInputField())
        .field(transactionLimitInputField())
        .field(paginationOffsetField())
        .field(paginationLimitField())
        .field(excludeDeleteField())
        .build();
  }

  private GraphQLInputObjectField excludeDeleteField() {
    // Only this stream field has a default, so excludeDeleted reads as false when omitted. The
    // other four fields are nullable and have no default.
    return GraphQLInputObjectField.newInputObjectField().name("excludeDeleted")
        .description("Forces the stream to exclude deleted objects")
        .type(Scalars.GraphQLBoolean)
        .defaultValue(Boolean.FALSE)
        .build();
  }

  private GraphQLInputObjectField paginationOffsetField() {
    return GraphQLInputObjectField.newInputObjectField().name("offset")
        .description("The request pagination offset for the returned changes.")
        .type(Scalars.GraphQLInt)
        .build();
  }

  private GraphQLInputObjectField paginationLimitField() {
    return GraphQLInputObjectField.newInputObjectField().name("limit")
        .description("The request pagination limit for the returned changes.")
        .type(Scalars.GraphQLInt)
        .build();
  }

  private GraphQLInputObjectField transactionInputField() {
    return GraphQLInputObjectField.newInputObjectField()
        .name("transaction")
        .description("The GraphDB transaction to retrieve mutation changes from the number of transactions")
        .type(Scalars.GraphQLString)
        .build();
  }

  private GraphQLInputObjectField transactionLimitInputField() {
    // The {x} in this description is literal text, not a format placeholder.
    return GraphQLInputObjectField.newInputObjectField().name("transactionLimit")
        .description("Specifies the maximum number of " +
            "transactions to read within GraphDB. " +
            "These transactions will read and if required transformed into subscription events/objects. " +
            "There will also need to be a GraphDB configurable size limit of " +
            "{x} MB on the response that takes precedence over the number of objects specified in the limit argument." )
        .type(Scalars.GraphQLInt)
        .build();
  }

  private static GraphQLEnumType buildMutationTypeEnum() {
    return GraphQLEnumType.newEnum()
        .name(MUTATION_TYPE_ENUM)
        .value("CREATE")
        .value("UPDATE")
        .value("DELETE")
        .build();
  }

  private static GraphQLEnumType buildSubscriptionOpEnum() {
    return GraphQLEnumType.newEnum()
      .name(SUBSCRIPTION_OP_ENUM)
      .value(SubscriptionOp.READ.name())
      .value(SubscriptionOp.CREATE.name())
      .value(SubscriptionOp.DELETE.name())
      .build();
  }

  private Set<GraphQLType> buildObjectsSubscriptionTypes(SomlSchema soml, GraphQLEnumType mutationType) {
    // Keeps only shapes whose definition reports isApplicableForSubscription, then maps each name
    // to its subscription type. The result is a Set, so order is not kept.
    return Utils.getObjectsNames(soml).entrySet().stream()
        .filter(entry -> entry.getValue().isApplicableForSubscription())
        .map(Map.Entry::getKey)
        .map(name -> buildObjectSubscriptionType(name, mutationType))
        .collect(Collectors.toSet());
  }

  private GraphQLType buildObjectSubscriptionType(String shapeName, GraphQLEnumType mutationType) {
    // A shape named Human yields Human_Subscription with fields _mutationType, _transaction,
    // _transactionTime and human.
    return GraphQLObjectType.newObject()
        .name(shapeName + "_Subscription")
        .field(mutationTypeField(shapeName, mutationType))
        .field(transactionOutputField())
        .field(transactionTimeField())
        .field(objectReferenceField(shapeName))
        .build();
  }

  private static GraphQLFieldDefinition mutationTypeField(String name, GraphQLEnumType mutationTypeEnum) {
    return GraphQLFieldDefinition.newFieldDefinition().name("_mutationType")
        .description("Whether the " + name + " mutation was CREATE or UPDATE or DELETE")
        .type(new GraphQLNonNull(mutationTypeEnum))
        .build();
  }

  private GraphQLFieldDefinition transactionOutputField() {
    return GraphQLFieldDefinition.newFieldDefinition().name("_transaction")
        .description("GraphDB transaction number that gave rise to the mutation")
        .type(new GraphQLNonNull(Scalars.GraphQLString))
        .build();
  }

  private GraphQLFieldDefinition transactionTimeField() {
    return GraphQLFieldDefinition.newFieldDefinition().name("_transactionTime")
        .description("GraphDB date/time stamp of the transaction")
        .type(DateTimeScalars.DATE_TIME)
        .build();
  }

  private GraphQLFieldDefinition objectReferenceField(String name) {
    // The field name is the shape name with its first letter lowercased. Its type is a by-name
    // reference to the shape's object type, resolved when the schema is built.
    return GraphQLFieldDefinition.newFieldDefinition().name(StringUtils.uncapitalize(name))
        .description("The " + name + " object which is CREATED or UPDATED or DELETED")
        .type(new GraphQLTypeReference(name))
        .build();
  }
}
