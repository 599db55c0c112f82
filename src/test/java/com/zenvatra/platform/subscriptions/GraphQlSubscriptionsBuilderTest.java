/*
 * Checks that the schema builder adds a subscription type for each concrete object in the example
 * schema, with fixed metadata fields plus a field holding the object. It also checks that abstract
 * objects and unions get no subscription type, and that the shared stream, operation and
 * mutation-type types exist.
 */
package com.zenvatra.platform.subscriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvatra.example.ExampleSchema;
import com.zenvatra.platform.GraphQlSchemaBuilder;

import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLScalarType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GraphQlSubscriptionsBuilderTest {

  @Test
  void concreteObjectsGetSubscriptionTypes() {
    var schema = new GraphQlSchemaBuilder().build(ExampleSchema.schema());
    var person = schema.getObjectType("Person_Subscription");
    // The expected order is three underscore-prefixed metadata fields, then the object under its
    // lowercase name.
    assertEquals(List.of("_mutationType", "_transaction", "_transactionTime", "person"),
        person.getFieldDefinitions().stream().map(GraphQLFieldDefinition::getName)
            .collect(Collectors.toList()));
    assertEquals("Person",
        ((GraphQLObjectType) person.getFieldDefinition("person").getType()).getName());
    var transactionTime =
        (GraphQLScalarType) person.getFieldDefinition("_transactionTime").getType();
    // The transaction-time scalar accepts an offset date-time with a one-digit fraction of a
    // second and returns the same string.
    assertEquals("2024-05-01T10:15:30.5+02:00",
        transactionTime.getCoercing().parseValue("2024-05-01T10:15:30.5+02:00"));
    assertNotNull(schema.getType("Company_Subscription"));
    // The second argument of each of these two asserts is only the failure message, naming why the
    // type must be absent.
    assertNull(schema.getType("Agent_Subscription"), "abstract");
    assertNull(schema.getType("Party_Subscription"), "union");
    assertNotNull(schema.getType("_SubscriptionStream"));
    assertNotNull(schema.getType("SubscriptionOp"));
    assertNotNull(schema.getType("SubscriptionMutationTypeEnum"));
  }
}
