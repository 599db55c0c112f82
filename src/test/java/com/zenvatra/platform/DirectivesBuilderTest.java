/*
 * Checks the directives that the schema builder attaches, using the example model. It covers the
 * type and property directives on objects and fields, the rules of the constraints directive, and
 * the JSON text of the meta directive. It also covers the four schema-wide directives for
 * prefixes, configs, info and roles.
 */
package com.zenvatra.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatra.example.ExampleSchema;
import com.zenvatra.models.SomlSchema;

import graphql.schema.GraphQLAppliedDirective;
import graphql.schema.GraphQLDirective;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLUnionType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DirectivesBuilderTest {

  /**
   * JUnit makes a fresh instance per test by default, so the changes to nicknames in one test
   * never reach another.
   */
  private final SomlSchema soml = ExampleSchema.schema();
  private final GraphQLSchema schema = new GraphQlSchemaBuilder().build(soml);

  @Test
  void typesAndFieldsCarryTheirDirectives() {
    var agent = schema.getObjectType("Agent").getAppliedDirective("somlType");
    assertEquals("abstract", value(agent, "kind"));
    var person = schema.getObjectType("Person");
    // Arguments appear only for tracked attributes, and inherits and unionOf are given as shape
    // ids.
    assertNull(person.getAppliedDirective("somlType").getArgument("kind"), "kind is not tracked");
    assertEquals(List.of("voc:Agent"), value(person.getAppliedDirective("somlType"), "inherits"));
    assertEquals(List.of("voc:Person", "voc:Company"),
        value(((GraphQLUnionType) schema.getType("Party")).getAppliedDirective("somlType"),
            "unionOf"));
    var gender = person.getFieldDefinition("gender");
    assertEquals(true, value(gender.getAppliedDirective("somlProperty"), "restrictive"));
    assertNull(person.getFieldDefinition("born").getAppliedDirective("somlProperty")
        .getArgument("restrictive"), "restrictive is not tracked");
    var name = person.getFieldDefinition("name").getAppliedDirective("constraints");
    assertEquals(1, value(name, "minCount"));
    assertEquals(100, value(name, "maxLength"));
  }

  @Test
  void constraintsFollowTheirRules() {
    var nicknames = soml.getObjects().get("Person").getProperties().get("nicknames");
    var constraints = DirectivesBuilder.createConstraintsDirective(nicknames);
    // nicknames has no min, so minCount falls to 0; its max of "inf" leaves maxCount out, and
    // valuesIn is the list's text form.
    assertEquals(0, value(constraints, "minCount"));
    assertNull(constraints.getArgument("maxCount"));
    assertEquals("[Al, Bo]", value(constraints, "valuesIn"));
    assertEquals(true, value(constraints, "valuesListExclusive"));

    // The upper-case "INF" is also unbounded, and a false valuesListExclusive is left out rather
    // than given as false.
    nicknames.set("max", "INF").set("valuesListExclusive", false);
    constraints = DirectivesBuilder.createConstraintsDirective(nicknames);
    assertNull(constraints.getArgument("maxCount"));
    assertNull(constraints.getArgument("valuesListExclusive"));
    assertEquals(5, value(DirectivesBuilder.createConstraintsDirective(nicknames.set("max", "5")),
        "maxCount"));
    // A max that is neither a number nor inf fails to parse.
    assertThrows(NumberFormatException.class,
        () -> DirectivesBuilder.createConstraintsDirective(nicknames.set("max", "many")));
  }

  @Test
  void metaDirectiveCarriesJsonText() {
    GraphQLDirective meta = DirectivesBuilder.createMetaDirective(Map.of("a", List.of(1)));
    // A map becomes compact JSON text; an empty map gives no arguments, and null still yields a
    // declaration with its locations.
    assertEquals("{\"a\":[1]}", meta.getArgument("value").getArgumentValue().getValue());
    assertTrue(DirectivesBuilder.createMetaDirective(Map.of()).getArguments().isEmpty());
    assertFalse(DirectivesBuilder.createMetaDirective(null).validLocations().isEmpty());
  }

  @Test
  @SuppressWarnings("unchecked")
  void schemaCarriesPrefixesConfigsInfoAndRoles() {
    var prefixes = schema.getSchemaAppliedDirective("_Prefixes");
    assertEquals(List.of(Map.of("prefix", "voc", "namespace", "http://example.org/vocab#")),
        value(prefixes, "values"));
    // vocab_prefix comes from the special prefixes; the unset baseIri gives no base_iri argument.
    assertEquals("voc", value(prefixes, "vocab_prefix"));
    assertNull(prefixes.getArgument("base_iri"));

    var configs = (List<Map<String, Object>>) value(schema.getSchemaAppliedDirective("_Configs"), "values");
    // Every known config is listed in config info order; an unset one carries a null value next to
    // its default.
    assertEquals(List.of("reducedGraphqlSchema", "enableMutations"),
        configs.stream().map(config -> config.get("key")).toList());
    assertEquals(true, configs.get(0).get("value"));
    assertTrue(configs.get(1).containsKey("value"));
    assertNull(configs.get(1).get("value"));
    assertEquals(true, configs.get(1).get("defaultValue"));

    assertEquals("/soml/example", value(schema.getSchemaAppliedDirective("_SomlInfo"), "id"));

    // A null property appears as "*", while the null filter and notActions are left out of the
    // maps.
    assertEquals(List.of(Map.of("name", "Reader", "descr", "Reads people", "actions",
            List.of(Map.of("object", "Person", "property", "*", "action", "read")))),
        value(schema.getSchemaAppliedDirective("_Rbac"), "roles"));
    // A model with no roles gives no roles argument at all.
    assertNull(DirectivesBuilder.createRbacDirective(new SomlSchema()).build().getArgument("roles"));
  }

  private static Object value(GraphQLAppliedDirective directive, String argument) {
    // Throws NullPointerException when the argument is absent, so absence is checked with
    // getArgument directly.
    return directive.getArgument(argument).getArgumentValue().getValue();
  }
}
