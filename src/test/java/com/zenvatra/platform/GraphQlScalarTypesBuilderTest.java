/*
 * Checks which per-scalar filter input types the schema builder emits, depending on the schema's
 * config flags and on which scalars are actually used. Each test builds a GraphQL schema from the
 * example SOML schema or from a small hand-made one, sometimes after changing config entries
 * first. It then asserts the presence or absence of types named as a scalar plus a suffix, or
 * reads the type of single filter fields. The helpers pass each type name as the assertion
 * message, so a failure reports which type was wrong.
 */
package com.zenvatra.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvatra.example.ExampleSchema;
import com.zenvatra.models.EnumValueDef;
import com.zenvatra.models.ScalarType;
import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;
import com.zenvatra.models.templates.Template;
import com.zenvatra.models.templates.TemplateArgs;

import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLNamedType;
import graphql.schema.GraphQLSchema;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GraphQlScalarTypesBuilderTest {

  @Test
  void fullSchemaHasEveryScalarsInputsAndOnlyUsedEnums() {
    var soml = ExampleSchema.schema();
    // With the reduced schema switched off, every scalar listed below is expected to get all three
    // input variants, while the added scalar is expected to get none because no property uses it.
    soml.getConfig().put("reducedGraphqlSchema", false);
    soml.getConfig().put("enableMutations", false);
    soml.getTypes().put("unused", new ScalarType("Unused", List.of(new EnumValueDef("a", "a", "A"))));
    var schema = new GraphQlSchemaBuilder().build(soml);
    for (var scalar : List.of("String", "Int", "Float", "Boolean", "ID", "Date", "Gender")) {
      for (var suffix : List.of("_Where", "_Where_Multi", "_Multi_Value_Input")) {
        assertNotNull(schema.getType(scalar + suffix), scalar + suffix);
      }
    }
    assertNull(schema.getType("Unused"));
    assertNull(schema.getType("Unused_Where"));
  }

  @Test
  void reducedSchemaHasInputsOnlyForUsedTypesAsUsed() {
    // The example schema's own config is expected to give a reduced schema: only the String
    // filters come in all three variants, while Date and Gender get only the single-value filter.
    var schema = new GraphQlSchemaBuilder().build(ExampleSchema.schema());
    assertTypes(schema, "String_Where", "String_Where_Multi", "String_Multi_Value_Input",
        "Date_Where", "Gender_Where");
    assertNoTypes(schema, "Date_Where_Multi", "Date_Multi_Value_Input", "Gender_Where_Multi",
        "Int_Where", "Float_Where", "ID_Where", "Boolean_Where");

    var soml = ExampleSchema.schema();
    // The flag is set as the string "false" here, not a boolean; the multi-value input is then
    // expected to disappear while String_Where_Multi stays.
    soml.getConfig().put("enableMutations", "false");
    schema = new GraphQlSchemaBuilder().build(soml);
    assertTypes(schema, "String_Where_Multi");
    assertNoTypes(schema, "String_Multi_Value_Input");
  }

  @Test
  void reducedSchemaCountsTemplateArgumentsWithTheirPropertysCardinality() {
    var soml = new SomlSchema();
    soml.getConfig().put("reducedGraphqlSchema", true);
    // The template declares two arguments, one of type "int" and one of type "other"; the
    // assertions below expect Int_Where and String_Where from them.
    var template = new Template(Map.of("n", new TemplateArgs("int"), "q", new TemplateArgs("other")));
    var shape = new Shape("voc:Thing");
    // A max of "1" makes the property single-valued, so no _Where_Multi variant is expected for
    // either argument.
    shape.getProperties().add(
        soml.newProperty("related", "Thing").set("max", "1").set("sparqlTemplate", template));
    soml.getObjects().put("Thing", shape);
    var schema = new GraphQlSchemaBuilder().build(soml);
    assertTypes(schema, "Int_Where", "String_Where");
    assertNoTypes(schema, "Int_Where_Multi", "String_Where_Multi", "Date_Where");
  }

  @Test
  void filterFieldsDependOnTheScalar() {
    var soml = ExampleSchema.schema();
    // Without the key, ID_Where must exist, because the next line dereferences it and the reduced
    // default does not build it.
    soml.getConfig().remove("reducedGraphqlSchema");
    var schema = new GraphQlSchemaBuilder().build(soml);
    // ID filters have no ordering operator but do have a String-typed _regex, and Int filters have
    // a _gte typed Int but no _contains.
    assertNull(fieldType(schema, "ID_Where", "_gt"));
    assertEquals("String", fieldType(schema, "ID_Where", "_regex"));
    assertEquals("Int", fieldType(schema, "Int_Where", "_gte"));
    assertNull(fieldType(schema, "Int_Where", "_contains"));
    // Only the _Where_Multi variant has _all, and that field's type is the variant itself.
    assertNull(fieldType(schema, "Int_Where", "_all"));
    assertEquals("Int_Where_Multi", fieldType(schema, "Int_Where_Multi", "_all"));
  }

  /**
   * Returns null when the input type lacks the field; otherwise the cast to a named type means a
   * list or non-null field type fails with a ClassCastException instead of returning a name.
   */
  private static String fieldType(GraphQLSchema schema, String inputType, String field) {
    var definition = ((GraphQLInputObjectType) schema.getType(inputType)).getFieldDefinition(field);
    return definition == null ? null : ((GraphQLNamedType) definition.getType()).getName();
  }

  private static void assertTypes(GraphQLSchema schema, String... names) {
    for (var name : names) {
      assertNotNull(schema.getType(name), name);
    }
  }

  private static void assertNoTypes(GraphQLSchema schema, String... names) {
    for (var name : names) {
      assertNull(schema.getType(name), name);
    }
  }
}
