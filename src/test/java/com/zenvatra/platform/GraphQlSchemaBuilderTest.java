/*
 * Builds one GraphQL schema from the example SOML schema and checks the printed type of object
 * fields, including inherited ones, and that a union field resolves each value to its concrete
 * type during a real query execution.
 */
package com.zenvatra.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvatra.example.ExampleSchema;

import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLTypeUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GraphQlSchemaBuilderTest {

  /**
   * JUnit creates a new instance for each test method by default, so each test gets a freshly
   * built schema.
   */
  private final GraphQLSchema schema = new GraphQlSchemaBuilder().build(ExampleSchema.schema());

  @Test
  void objectsBecomeTypesWithTheirInheritedAndOwnProperties() {
    assertEquals("[Person]", fieldType("Company", "employees"));
    assertEquals("String", fieldType("Company", "name"));
    assertEquals("ID!", fieldType("Person", "id"));
    assertEquals("[String]", fieldType("Person", "nicknames"));
    assertEquals("Gender", fieldType("Person", "gender"));
    assertEquals("Company", fieldType("Person", "employer"));
    assertEquals("[Party]", fieldType("Query", "party"));
  }

  @Test
  void unionValuesResolveByTypename() {
    // The root is a plain map; resolving the union fragments depends on the "__typename" entry of
    // each element to choose Person or Company.
    var result = GraphQL.newGraphQL(schema).build().execute(ExecutionInput.newExecutionInput(
        "{ party { ... on Person { id } ... on Company { name } } }")
        .root(Map.of("party", List.of(Map.of("__typename", "Person", "id", "p1"),
            Map.of("__typename", "Company", "name", "Acme")))));
    assertEquals(List.of(), result.getErrors());
    assertEquals(Map.of("party", List.of(Map.of("id", "p1"), Map.of("name", "Acme"))),
        result.getData());
  }

  private String fieldType(String type, String field) {
    // simplePrint shows list wrappers as [X] and non-null as X!, which is why the expected strings
    // above carry brackets and "!".
    return GraphQLTypeUtil.simplePrint(schema.getObjectType(type).getFieldDefinition(field).getType());
  }
}
