/*
 * Builds a small model in code and, from main, turns it into a GraphQL schema that is printed with
 * its directives; the directive tests reuse the same model.
 */
package com.zenvatra.example;

import com.zenvatra.models.EnumValueDef;
import com.zenvatra.models.Role;
import com.zenvatra.models.RoleAction;
import com.zenvatra.models.ScalarType;
import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;
import com.zenvatra.platform.GraphQlSchemaBuilder;

import graphql.schema.idl.SchemaPrinter;

import java.util.List;

/** Fills in a small model, builds its GraphQL schema and prints it. */
public class ExampleSchema {

  /** People, their companies and a union of both. */
  public static SomlSchema schema() {
    var soml = new SomlSchema().set("id", "/soml/example").set("label", "Example")
        .set("versionInfo", "1.0");
    soml.getPrefixes().put("voc", "http://example.org/vocab#");
    soml.getSpecialPrefixes().set("vocabPrefix", "voc");
    // enableMutations stays unset so its default applies.
    soml.getConfig().put("reducedGraphqlSchema", true);
    soml.getRbac().getRoles().put("Reader", new Role("Reads people",
        List.of(new RoleAction("Person", null, "read", null)), null));
    // Properties keep the schema's types map itself and resolve their range on each call, so this
    // enum could even be added after the properties that use it; the key is the range name and
    // Gender the GraphQL name.
    soml.getTypes().put("gender", new ScalarType("Gender", List.of(
        new EnumValueDef("female", "voc:female", "Female"),
        new EnumValueDef("male", "voc:male", "Male"))));

    // Being abstract, it is not applicable for subscription; its name property reaches Person and
    // Company through inherits.
    var agent = new Shape("voc:Agent").set("kind", "abstract").set("label", "Agent");
    agent.getProperties().add(soml.newProperty("name", "string")
        .set("min", 1).set("maxLength", 100).set("rdfProp", "voc:name"));
    var person = new Shape("voc:Person").set("inherits", List.of(agent))
        .set("type", List.of("voc:Person"));
    person.getProperties().add(
        soml.newProperty("born", "date").set("minInclusive", "1900-01-01"),
        soml.newProperty("gender", "gender").set("restrictive", true),
        soml.newProperty("nicknames", "string").set("max", "inf")
            .set("valuesIn", List.of("Al", "Bo")).set("valuesListExclusive", true),
        soml.newProperty("employer", "Company"));
    var company = new Shape("voc:Company").set("inherits", List.of(agent));
    company.getProperties().add(soml.newProperty("employees", "Person").set("max", "5"));
    // The keys become the GraphQL type names and set the order of the Query fields.
    soml.getObjects().put("Agent", agent);
    soml.getObjects().put("Person", person);
    soml.getObjects().put("Company", company);
    // The union lists the same Shape instances stored above, which the schema builder needs in
    // order to name its members.
    soml.getObjects().put("Party", new Shape("voc:Party").set("unionOf", List.of(person, company)));
    return soml;
  }

  public static void main(String[] args) {
    var graphQlSchema = new GraphQlSchemaBuilder().build(schema());
    System.out.println(new SchemaPrinter(SchemaPrinter.Options.defaultOptions()
        .includeSchemaDefinition(true).includeDirectives(true)).print(graphQlSchema));
  }
}
