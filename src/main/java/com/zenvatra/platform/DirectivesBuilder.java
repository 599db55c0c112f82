/*
 * Builds graphql-java directive definitions and applied directives that carry SOML schema
 * metadata: descriptions, name aliases, constraints, meta maps, somlType, somlProperty, prefixes,
 * configs, schema info and RBAC roles. Most directives come in pairs. A no-argument method
 * declares the directive's name, valid locations and argument types, and an overload taking a
 * Shape, PropertyShape or SomlSchema produces an applied directive with the same name whose
 * argument names must match that declaration. Applied values pass through the private newArgument
 * helper, which drops null values and empty collections, so absent metadata simply leaves its
 * argument out. The _Prefix, _Config, _RbacRole and _RbacRoleAction input types are referenced
 * only by name inside list types, so they must be registered in the same schema as the directives
 * that use them.
 */
package com.zenvatra.platform;

import static com.zenvatra.platform.GraphQlTypeUtil.newNonNullListReferenceType;
import static graphql.Scalars.GraphQLBoolean;
import static graphql.Scalars.GraphQLInt;
import static graphql.Scalars.GraphQLString;

import com.github.jsonldjava.utils.JsonUtils;
import com.zenvatra.models.Configs;
import com.zenvatra.models.PropertyShape;
import com.zenvatra.models.Role;
import com.zenvatra.models.RoleAction;
import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;
import com.zenvatra.models.SpecialPrefixes;
import com.zenvatra.soaas.common.ObjectsUtil;

import graphql.GraphQLContext;
import graphql.introspection.Introspection;
import graphql.schema.GraphQLAppliedDirective;
import graphql.schema.GraphQLAppliedDirectiveArgument;
import graphql.schema.GraphQLArgument;
import graphql.schema.GraphQLDirective;
import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLInputType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

class DirectivesBuilder {

  private static final GraphQLContext GRAPH_QL_CONTEXT = GraphQLContext.getDefault();

  /**
   * Shared name for the description directive, for the matching argument of somlType and
   * somlProperty, and for a field of the _Config and _RbacRole inputs; changing it renames all of
   * these together.
   */
  private static final String DESCRIPTION = "descr";

  /**
   * Input type name that the values argument of _Prefixes refers to by name; it must match the
   * name given in createPrefixesInput.
   */
  private static final String PREFIX = "_Prefix";
  /**
   * Argument name shared by the _Prefixes and _Configs directives, in both their declared and
   * applied forms.
   */
  private static final String VALUES = "values";

  /**
   * Input type name that the values argument of _Configs refers to by name.
   */
  private static final String CONFIG = "_Config";

  /**
   * _RbacRole is the element type of the roles argument; _RbacRoleAction is the element type of
   * the actions and notActions fields inside _RbacRole.
   */
  private static final String RBAC_ROLE = "_RbacRole";
  private static final String RBAC_ROLE_ACTION = "_RbacRoleAction";

  /**
   * Holds only static factory methods, so the class is never instantiated.
   */
  private DirectivesBuilder() {}

  /**
   * Returns an unbuilt builder so the caller can still add locations. The single argument "_" is a
   * non-null String, but a value is set only when description is non-null, so passing null gives a
   * bare declaration-style directive.
   */
  static GraphQLDirective.Builder createDescriptionDirectiveBuilder(String description) {
    GraphQLDirective.Builder descrDirectiveBuilder =
        GraphQLDirective.newDirective().name(DESCRIPTION);
    GraphQLArgument.Builder descriptionArgumentBuilder =
        GraphQlTypeUtil.newArgument("_", new GraphQLNonNull(GraphQLString));
    if (null != description) {
      descriptionArgumentBuilder.value(description);
    }
    descrDirectiveBuilder.argument(descriptionArgumentBuilder);
    return descrDirectiveBuilder;
  }

  /**
   * The directive takes no arguments. Locations are added only when schemaDefinition is true; with
   * false the result carries no locations and serves as the applied marker.
   */
  static GraphQLDirective createNameAliasDirective(boolean schemaDefinition) {
    GraphQLDirective.Builder nameAliasDirectiveBuilder =
        GraphQLDirective.newDirective().name("nameAlias");
    if (schemaDefinition) {
      nameAliasDirectiveBuilder.validLocation(
          graphql.introspection.Introspection.DirectiveLocation.FIELD_DEFINITION);
      nameAliasDirectiveBuilder.validLocation(
          graphql.introspection.Introspection.DirectiveLocation.INPUT_FIELD_DEFINITION);
    }
    return nameAliasDirectiveBuilder.build();
  }

  /**
   * Declares all ten constraint arguments at FIELD_DEFINITION. createConstraintsDirective fills a
   * subset of them through the same GraphQlFieldArgumentBuilder factories, so the two lists must
   * stay in step.
   */
  static GraphQLDirective createConstraintsDirectiveDefinition() {
    GraphQLDirective.Builder constraintDirective = createConstraintDirective();
    constraintDirective.validLocation(
        graphql.introspection.Introspection.DirectiveLocation.FIELD_DEFINITION);
    constraintDirective.argument(GraphQlFieldArgumentBuilder.minCount());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.maxCount());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.minLength());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.maxLength());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.minInclusive());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.maxInclusive());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.minExclusive());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.maxExclusive());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.valuesIn());
    constraintDirective.argument(GraphQlFieldArgumentBuilder.valuesListExclusive());
    return constraintDirective.build();
  }

  /**
   * minCount is always emitted, with 0 handed to ObjectsUtil.getOrDefault as the fallback.
   * maxCount is emitted only when max is present and is not "inf" in any letter case: max "3" adds
   * maxCount 3, while "INF" or null leaves it out.
   */
  static GraphQLAppliedDirective createConstraintsDirective(PropertyShape propertyShape) {
    GraphQLAppliedDirective.Builder constraintDirective =
        GraphQLAppliedDirective.newDirective().name("constraints");
    int minCount = ObjectsUtil.getOrDefault(propertyShape.getMin(), 0);
    constraintDirective.argument(
        GraphQlFieldArgumentBuilder.minCount().value(minCount).build().toAppliedArgument());
    if (propertyShape.getMax() != null && !"inf".equalsIgnoreCase(propertyShape.getMax())) {
      // A max that is neither "inf" nor an integer string makes parseInt throw
      // NumberFormatException, and no directive is returned.
      int maxCount = Integer.parseInt(propertyShape.getMax());
      constraintDirective.argument(
          GraphQlFieldArgumentBuilder.maxCount().value(maxCount).build().toAppliedArgument());
    }
    // The values are passed as the toString() text of getValuesIn(), not as a list, and only when
    // there is at least one value.
    if (propertyShape.getValuesIn() != null && !propertyShape.getValuesIn().isEmpty()) {
      constraintDirective.argument(
          GraphQlFieldArgumentBuilder.valuesIn()
              .value(propertyShape.getValuesIn().toString())
              .build()
              .toAppliedArgument());
    }
    // Only an explicit TRUE adds valuesListExclusive; both false and null leave the argument out.
    if (Boolean.TRUE.equals(propertyShape.isValuesListExclusive())) {
      constraintDirective.argument(
          GraphQlFieldArgumentBuilder.valuesListExclusive()
              .value(true)
              .build()
              .toAppliedArgument());
    }
    // Curried helper: given a value, it returns a consumer that pulls a fresh argument builder
    // from the supplier, sets the value and adds the applied argument. For a null value it returns
    // a no-op, so the supplier is never called and no argument appears.
    Function<Object, Consumer<Supplier<GraphQLArgument.Builder>>> argumentApplier =
        (value) -> {
          if (value != null) {
            return (argBuilderSupplier) -> {
              GraphQLArgument.Builder argBuilder = argBuilderSupplier.get();
              constraintDirective.argument(argBuilder.value(value).build().toAppliedArgument());
            };
          }
          return (noOp) -> {};
        };

    // Create additional arguments only for the constraints that are set
    argumentApplier
        .apply(propertyShape.getMinLength())
        .accept(GraphQlFieldArgumentBuilder::minLength);
    argumentApplier
        .apply(propertyShape.getMaxLength())
        .accept(GraphQlFieldArgumentBuilder::maxLength);
    argumentApplier
        .apply(propertyShape.getMinInclusive())
        .accept(GraphQlFieldArgumentBuilder::minInclusive);
    argumentApplier
        .apply(propertyShape.getMaxInclusive())
        .accept(GraphQlFieldArgumentBuilder::maxInclusive);
    argumentApplier
        .apply(propertyShape.getMinExclusive())
        .accept(GraphQlFieldArgumentBuilder::minExclusive);
    argumentApplier
        .apply(propertyShape.getMaxExclusive())
        .accept(GraphQlFieldArgumentBuilder::maxExclusive);
    return constraintDirective.build();
  }

  /**
   * A null map produces the declaration, with four locations and the metaValue argument. A
   * non-empty map is serialized to JSON text and applied as the argument value. An empty map
   * yields a bare "meta" directive with neither locations nor arguments.
   */
  static GraphQLDirective createMetaDirective(Map<String, Object> metaValue) {
    GraphQLDirective.Builder directiveBuilder = GraphQLDirective.newDirective().name("meta");
    // This means we are in schema definition
    if (metaValue == null) {
      directiveBuilder.validLocation(Introspection.DirectiveLocation.OBJECT);
      directiveBuilder.validLocation(Introspection.DirectiveLocation.INTERFACE);
      directiveBuilder.validLocation(Introspection.DirectiveLocation.UNION);
      directiveBuilder.validLocation(Introspection.DirectiveLocation.FIELD_DEFINITION);
      directiveBuilder.argument(GraphQlFieldArgumentBuilder.metaValue());
    } else if (!metaValue.isEmpty()) { // Just skip in case of empty map.
      String metaAsString = null;
      try {
        metaAsString = JsonUtils.toString(metaValue);
      } catch (IOException ioe) {
        throw new IllegalArgumentException(
            "Meta value is not valid!. Expected simple map got: " + metaValue, ioe);
      }
      directiveBuilder.argument(GraphQlFieldArgumentBuilder.metaValue().valueProgrammatic(metaAsString));
    }
    return directiveBuilder.build();
  }

  /**
   * Base for the constraints declaration only; createConstraintsDirective builds its applied form
   * separately under the same literal name.
   */
  private static GraphQLDirective.Builder createConstraintDirective() {
    return GraphQLDirective.newDirective()
        .name("constraints")
        .description("Constraints on semantic object properties.");
  }

  /**
   * Argument names must match those set in createSomlTypeDirectiveForType.
   */
  static GraphQLDirective.Builder createSomlTypeDirective() {
    // Valid on OBJECT, INTERFACE and UNION. inherits, type and unionOf are string lists and every
    // other argument is a single String. None is non-null, so an applied somlType may omit any of
    // them.
    return GraphQLDirective.newDirective()
        .name("somlType")
        .validLocation(
            graphql.introspection.Introspection.DirectiveLocation.OBJECT)
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.INTERFACE)
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.UNION)
        .argument(GraphQlTypeUtil.newArgument("id", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("inherits", new GraphQLList(GraphQLString)))
        .argument(GraphQlTypeUtil.newArgument("kind", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("type", new GraphQLList(GraphQLString)))
        .argument(GraphQlTypeUtil.newArgument("typeProp", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("unionOf", new GraphQLList(GraphQLString)))
        .argument(GraphQlTypeUtil.newArgument("typePropIri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("name", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("nameIri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("label", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument(DESCRIPTION, GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("sparqlFederatedService", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("access", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("regex", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("regexFlags", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("prefix", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("pattern", GraphQLString));
  }

  /**
   * kind, access and pattern are emitted only when the shape reports that key as tracked, even if
   * a value exists. unionOf is emitted only for union shapes. Every other argument depends solely
   * on newArgument's null and empty checks.
   */
  static GraphQLAppliedDirective.Builder createSomlTypeDirectiveForType(Shape shape) {
    GraphQLAppliedDirective.Builder somlType =
        GraphQLAppliedDirective.newDirective().name("somlType");
    newArgument(somlType::argument, "id", GraphQLString, shape.getId());
    newArgument(somlType::argument, "inherits", new GraphQLList(GraphQLString), shape.getInheritsAsList());
    if (shape.isTracked("kind")) {
      newArgument(somlType::argument, "kind", GraphQLString, shape.getKind());
    }
    if (shape.isUnion()) {
      // unionOf lists the ids of the member shapes in the order getUnionOfShapes returns them.
      newArgument(
          somlType::argument,
          "unionOf",
          new GraphQLList(GraphQLString),
          shape.getUnionOfShapes().stream().map(Shape::getId).collect(Collectors.toList()));
    }
    newArgument(somlType::argument, "type", new GraphQLList(GraphQLString), shape.getTypeAsList());
    newArgument(somlType::argument, "typeProp", GraphQLString, shape.getTypeProp());
    newArgument(somlType::argument, "typePropIri", GraphQLString, shape.getTypePropIri());
    newArgument(somlType::argument, "name", GraphQLString, shape.getName());
    newArgument(somlType::argument, "nameIri", GraphQLString, shape.getNameIri());
    newArgument(somlType::argument, "label", GraphQLString, shape.getLabel());
    newArgument(somlType::argument, DESCRIPTION, GraphQLString, shape.getDescr());
    newArgument(
        somlType::argument,
        "sparqlFederatedService",
        GraphQLString,
        shape.getSparqlFederatedService());
    if (shape.isTracked("access")) {
      newArgument(somlType::argument, "access", GraphQLString, shape.getAccess());
    }
    newArgument(somlType::argument, "regex", GraphQLString, shape.getRegex());
    newArgument(somlType::argument, "regexFlags", GraphQLString, shape.getRegexFlags());
    newArgument(somlType::argument, "prefix", GraphQLString, shape.getPrefix());
    if (shape.isTracked("pattern")) {
      newArgument(somlType::argument, "pattern", GraphQLString, shape.getPattern());
    }
    return somlType;
  }

  /**
   * Valid only on FIELD_DEFINITION. min is typed Int while max is String, so max can carry the
   * "inf" text that createConstraintsDirective treats as unbounded.
   */
  static GraphQLDirective.Builder createSomlPropertyDirective() {
    return GraphQLDirective.newDirective()
        .name("somlProperty")
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.FIELD_DEFINITION)
        .argument(GraphQlTypeUtil.newArgument("name", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("label", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument(DESCRIPTION, GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("rdfProp", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("inverseAlias", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("inverseOf", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("range", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("min", GraphQLInt))
        .argument(GraphQlTypeUtil.newArgument("max", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("gen", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("restrictive", GraphQLBoolean))
        .argument(GraphQlTypeUtil.newArgument("prefix", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("pattern", GraphQLString));
  }

  /**
   * The argument names must match those declared in createSomlPropertyDirective. restrictive is
   * emitted only when tracked, and pattern takes its text from getPatternString.
   */
  static GraphQLAppliedDirective.Builder createSomlPropertyDirectiveForProperty(
      PropertyShape propertyShape) {
    GraphQLAppliedDirective.Builder somlProperty =
        GraphQLAppliedDirective.newDirective().name("somlProperty");
    newArgument(somlProperty::argument, "name", GraphQLString, propertyShape.getName());
    newArgument(somlProperty::argument, "rdfProp", GraphQLString, propertyShape.getRdfProperty());
    newArgument(somlProperty::argument, "label", GraphQLString, propertyShape.getLabel());
    newArgument(somlProperty::argument, DESCRIPTION, GraphQLString, propertyShape.getDescr());
    newArgument(
        somlProperty::argument, "inverseAlias", GraphQLString, propertyShape.getInverseAlias());
    newArgument(somlProperty::argument, "inverseOf", GraphQLString, propertyShape.getInverseOf());
    newArgument(somlProperty::argument, "range", GraphQLString, propertyShape.getRange());
    // min is passed unchanged, so a null min is omitted here, whereas createConstraintsDirective
    // always emits minCount.
    newArgument(somlProperty::argument, "min", GraphQLInt, propertyShape.getMin());
    newArgument(somlProperty::argument, "max", GraphQLString, propertyShape.getMax());
    newArgument(somlProperty::argument, "gen", GraphQLString, propertyShape.getGen());
    if (propertyShape.isTracked("restrictive")) {
      newArgument(
          somlProperty::argument, "restrictive", GraphQLBoolean, propertyShape.isRestrictive());
    }
    newArgument(somlProperty::argument, "prefix", GraphQLString, propertyShape.getPrefix());
    newArgument(somlProperty::argument, "pattern", GraphQLString, propertyShape.getPatternString());
    return somlProperty;
  }

  /**
   * The field names prefix and namespace must match the map keys that
   * createPrefixesDirective(SomlSchema) builds for each entry.
   */
  static GraphQLInputObjectType.Builder createPrefixInput() {
    return GraphQLInputObjectType.newInputObject()
        .name(PREFIX)
        .field(
            GraphQLInputObjectField.newInputObjectField().name("prefix").type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField()
                .name("namespace")
                .type(GraphQLString));
  }

  /**
   * Declared at SCHEMA only. values is a non-null list of _Prefix inputs referenced by name, and
   * the six special IRIs and prefixes are optional strings.
   */
  static GraphQLDirective.Builder createPrefixesDirective() {
    return GraphQLDirective.newDirective()
        .name("_Prefixes")
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.SCHEMA)
        .argument(GraphQlTypeUtil.newArgument(VALUES, newNonNullListReferenceType(PREFIX)))
        .argument(GraphQlTypeUtil.newArgument("base_iri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("ontology_iri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("vocab_iri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("vocab_prefix", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("shape_iri", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("shape_prefix", GraphQLString));
  }

  /**
   * Each special prefix is an Optional that is unwrapped to null when empty, so newArgument skips
   * it. An empty prefix map leaves out the values argument entirely.
   */
  static GraphQLAppliedDirective.Builder createPrefixesDirective(
      SomlSchema somlSchema) {
    GraphQLAppliedDirective.Builder builder =
        GraphQLAppliedDirective.newDirective().name("_Prefixes");
    SpecialPrefixes specialPrefixes = somlSchema.getSpecialPrefixes();
    newArgument(builder::argument, "base_iri", GraphQLString, specialPrefixes.getBaseIri().orElse(null));
    newArgument(
        builder::argument,
        "ontology_iri",
        GraphQLString,
        specialPrefixes.getOntologyIri().orElse(null));
    newArgument(
        builder::argument, "vocab_iri", GraphQLString, specialPrefixes.getVocabIri().orElse(null));
    newArgument(
        builder::argument,
        "vocab_prefix",
        GraphQLString,
        specialPrefixes.getVocabPrefix().orElse(null));
    newArgument(
        builder::argument, "shape_iri", GraphQLString, specialPrefixes.getShapeIri().orElse(null));
    newArgument(
        builder::argument,
        "shape_prefix",
        GraphQLString,
        specialPrefixes.getShapePrefix().orElse(null));
    // Each prefix entry becomes a {prefix, namespace} map, in the iteration order of getPrefixes.
    // Map.of rejects nulls, so a null key or namespace throws NullPointerException.
    List<Map<String, String>> prefixes =
        somlSchema.getPrefixes().entrySet().stream()
            .map(entry -> Map.of("prefix", entry.getKey(), "namespace", entry.getValue()))
            .collect(Collectors.toList());
    newArgument(builder::argument, VALUES, newNonNullListReferenceType(PREFIX), prefixes);
    return builder;
  }

  /**
   * The field names must match the keys written by createConfigDirective(SomlSchema).
   * possibleValues is the only list-typed field.
   */
  static GraphQLInputObjectType.Builder createConfigInput() {
    return GraphQLInputObjectType.newInputObject()
        .name(CONFIG)
        .field(
            GraphQLInputObjectField.newInputObjectField().name("key").type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField().name("value").type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField().name("type").type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField()
                .name("defaultValue")
                .type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField().name(DESCRIPTION).type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField()
                .name("possibleValues")
                .type(new GraphQLList(GraphQLString)));
  }

  /**
   * Declared at SCHEMA with one argument, values, a non-null list of _Config inputs referenced by
   * name.
   */
  static GraphQLDirective.Builder createConfigDirective() {
    return GraphQLDirective.newDirective()
        .name("_Configs")
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.SCHEMA)
        .argument(GraphQlTypeUtil.newArgument(VALUES, newNonNullListReferenceType(CONFIG)));
  }

  /**
   * Lists every config known to the static Configs.getConfigInfo registry, not only those the
   * schema sets. The value for each comes from the schema's Configs, and defaultValue and
   * possibleValues are included only when present.
   */
  static GraphQLAppliedDirective.Builder createConfigDirective(SomlSchema somlSchema) {
    GraphQLAppliedDirective.Builder builder =
        GraphQLAppliedDirective.newDirective().name("_Configs");
    Configs configs = somlSchema.getConfig();
    List<Map<String, Object>> configsList =
        Configs.getConfigInfo().values().stream()
            .map(
                configInfo -> {
                  // A LinkedHashMap keeps the keys in _Config field order and, unlike Map.of,
                  // accepts the null value produced when the schema does not set a config.
                  Map<String, Object> map = new LinkedHashMap<>();
                  map.put("key", configInfo.name());
                  map.put("value", configs.get(configInfo.name()));
                  map.put("type", configInfo.type());
                  Object defaultValue = configInfo.defaultValue();
                  if (defaultValue != null) {
                    map.put("defaultValue", defaultValue);
                  }
                  map.put(DESCRIPTION, configInfo.description());
                  List<String> possibleValues = configInfo.possibleValues();
                  if (possibleValues != null && !possibleValues.isEmpty()) {
                    map.put("possibleValues", possibleValues);
                  }
                  return map;
                })
            .collect(Collectors.toList());
    newArgument(builder::argument, VALUES, newNonNullListReferenceType(CONFIG), configsList);
    return builder;
  }

  /**
   * Declared at SCHEMA. All seven arguments are optional strings that describe the schema as a
   * whole.
   */
  static GraphQLDirective.Builder createSomlInfoDirective() {
    return GraphQLDirective.newDirective()
        .name("_SomlInfo")
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.SCHEMA)
        .argument(GraphQlTypeUtil.newArgument("id", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("label", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("license", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("created", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("updated", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("creator", GraphQLString))
        .argument(GraphQlTypeUtil.newArgument("versionInfo", GraphQLString));
  }

  /**
   * Each schema info field that is null is left out by newArgument, so a schema with no metadata
   * yields an argument-less _SomlInfo.
   */
  static GraphQLAppliedDirective.Builder createSomlInfoDirective(SomlSchema somlSchema) {
    GraphQLAppliedDirective.Builder builder =
        GraphQLAppliedDirective.newDirective().name("_SomlInfo");
    newArgument(builder::argument, "id", GraphQLString, somlSchema.getId());
    newArgument(builder::argument, "label", GraphQLString, somlSchema.getLabel());
    newArgument(builder::argument, "license", GraphQLString, somlSchema.getLicense());
    newArgument(builder::argument, "created", GraphQLString, somlSchema.getCreated());
    newArgument(builder::argument, "updated", GraphQLString, somlSchema.getUpdated());
    newArgument(builder::argument, "creator", GraphQLString, somlSchema.getCreator());
    newArgument(builder::argument, "versionInfo", GraphQLString, somlSchema.getVersionInfo());
    return builder;
  }

  /**
   * actions and notActions reference _RbacRoleAction by name, so both input types must be
   * registered together.
   */
  static GraphQLInputObjectType.Builder createRbacRoleInput() {
    return GraphQLInputObjectType.newInputObject()
        .name(RBAC_ROLE)
        .field(GraphQLInputObjectField.newInputObjectField().name("name").type(GraphQLString))
        .field(GraphQLInputObjectField.newInputObjectField().name(DESCRIPTION).type(GraphQLString))
        .field(
            GraphQLInputObjectField.newInputObjectField()
                .name("actions")
                .type(newNonNullListReferenceType(RBAC_ROLE_ACTION)))
        .field(
            GraphQLInputObjectField.newInputObjectField()
                .name("notActions")
                .type(newNonNullListReferenceType(RBAC_ROLE_ACTION)));
  }

  static GraphQLInputObjectType.Builder createRbacRoleActionInput() {
    return GraphQLInputObjectType.newInputObject()
        .name(RBAC_ROLE_ACTION)
        .field(GraphQLInputObjectField.newInputObjectField().name("object").type(GraphQLString))
        .field(GraphQLInputObjectField.newInputObjectField().name("property").type(GraphQLString))
        .field(GraphQLInputObjectField.newInputObjectField().name("action").type(GraphQLString))
        .field(GraphQLInputObjectField.newInputObjectField().name("filter").type(GraphQLString));
  }

  /**
   * Declared at SCHEMA with a single roles argument, a non-null list of _RbacRole inputs.
   */
  static GraphQLDirective.Builder createRbacDirective() {
    return GraphQLDirective.newDirective()
        .name("_Rbac")
        .validLocation(graphql.introspection.Introspection.DirectiveLocation.SCHEMA)
        .argument(GraphQlTypeUtil.newArgument("roles", newNonNullListReferenceType(RBAC_ROLE)));
  }

  /**
   * Each role becomes a map named after its key in getRoles. The description, actions and
   * notActions keys are added only when present and non-empty. A schema with no roles leaves out
   * the roles argument.
   */
  static GraphQLAppliedDirective.Builder createRbacDirective(SomlSchema somlSchema) {
    GraphQLAppliedDirective.Builder builder =
        GraphQLAppliedDirective.newDirective().name("_Rbac");
    List<Map<String, Object>> rolesList =
        somlSchema.getRbac().getRoles().entrySet().stream()
            .map(
                entry -> {
                  Role role = entry.getValue();
                  Map<String, Object> map = new LinkedHashMap<>();
                  map.put("name", entry.getKey());
                  final String roleDescription = role.getDescription();
                  if (roleDescription != null) {
                    map.put(DESCRIPTION, roleDescription);
                  }
                  final List<RoleAction> actions = role.getActions();
                  if (actions != null && !actions.isEmpty()) {
                    map.put("actions", createMapOfActions(actions));
                  }
                  final List<RoleAction> notActions = role.getNotActions();
                  if (notActions != null && !notActions.isEmpty()) {
                    map.put("notActions", createMapOfActions(notActions));
                  }
                  return map;
                })
            .collect(Collectors.toList());
    newArgument(builder::argument, "roles", newNonNullListReferenceType(RBAC_ROLE), rolesList);
    return builder;
  }

  /**
   * Converts actions in list order. object, property and action fall back to "*" through
   * ObjectsUtil.getOrDefault, while filter is added only when non-null. For example, an action
   * holding only "read" is expected to become {object:"*", property:"*", action:"read"}.
   */
  private static List<Map<String, Object>> createMapOfActions(List<RoleAction> actions) {
    final List<Map<String, Object>> actionMaps = new ArrayList<>();
    actions.forEach(
        action -> {
          final Map<String, Object> map = new LinkedHashMap<>();
          map.put("object", ObjectsUtil.getOrDefault(action.getObject(), "*"));
          map.put("property", ObjectsUtil.getOrDefault(action.getProperty(), "*"));
          map.put("action", ObjectsUtil.getOrDefault(action.getAction(), "*"));
          final String filter = action.getFilter();
          if (filter != null) {
            map.put("filter", filter);
          }
          actionMaps.add(map);
        });
    return actionMaps;
  }

  /**
   * The single path by which applied arguments reach a directive. Null values and empty
   * Collections are skipped. Maps are not Collections, so an empty map would still be added. The
   * value is stored programmatically with the given type, and no check is made here that the value
   * fits that type.
   */
  private static void newArgument(
      Consumer<GraphQLAppliedDirectiveArgument> directiveConsumer,
      String name,
      GraphQLInputType type,
      Object value) {
    if (value == null) {
      return;
    }
    if (value instanceof Collection && ((Collection) value).isEmpty()) {
      return;
    }
    directiveConsumer.accept(
        GraphQLAppliedDirectiveArgument.newArgument()
            .name(name)
            .type(type)
            .valueProgrammatic(value)
            .build());
  }
}
