/*
 * Adds filter and update input object types for scalar and enum types to a GraphQL schema builder.
 * In reduced-schema mode, only types that some property actually uses get these inputs. build
 * first fills a UsedPropertiesCollector, which sorts each property's GraphQL type name, and each
 * template argument type, into a single-valued set or a multi-valued set. The add methods then
 * check those sets. Each qualifying type can get a single-value filter input, a multi-value filter
 * input and a multi-value update input.
 */
package com.zenvatra.platform;

import com.zenvatra.models.EnumValueDef;
import com.zenvatra.models.Properties;
import com.zenvatra.models.PropertyShape;
import com.zenvatra.models.ScalarType;
import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;
import com.zenvatra.models.templates.Template;
import com.zenvatra.models.templates.TemplateArgs;

import graphql.Scalars;
import graphql.schema.GraphQLEnumType;
import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLInputType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNamedInputType;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLTypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public class GraphQlScalarTypesBuilder implements GraphQlSchemaBuilderExtension {

  private Map<String, GraphQLScalarType> scalarTypeMap = new HashMap<>(GraphQlTypeUtil.getScalarTypeMap());

  /**
   * Suffixes added to a type name. For Int these give Int_Where (single-value filter),
   * Int_Where_Multi (multi-value filter) and Int_Multi_Value_Input (update input).
   */
  private static final String FILTER_OBJECTS_SUFFIX = "_Where";
  private static final String FILTER_MULTI_SUFFIX  = "_Multi";
  private static final String MULTIVALUE_INPUT = "_Multi_Value_Input";

  @Override
  public void build(SomlSchema somlSchema, GraphQLSchema.Builder schemaBuilder, Options options) {
    // The collector must be filled before either add method runs, because every check they make
    // reads its sets.
    var usedProperties = new UsedPropertiesCollector(options);
    usedProperties.collectUsedTypes(somlSchema);

    addGraphQlScalars(schemaBuilder, usedProperties);
    addSchemaEnums(somlSchema, schemaBuilder, usedProperties);
  }

  private void addGraphQlScalars(GraphQLSchema.Builder schemaBuilder, UsedPropertiesCollector usedProperties) {
    for (var scalarType : scalarTypeMap.values()) {
      if (!usedProperties.shouldAddType(scalarType.getName())) {
        continue;
      }
      // In reduced mode each variant follows how the type is used. The multi filter is added only
      // for types of multi-valued properties, and the single filter only for single-valued ones.
      // The update input is added only for multi-valued types when mutations are enabled. A type
      // used both ways gets both filters.
      if (usedProperties.isMultiScalarAllowed(scalarType.getName())) {
        buildScalarFilterInputObject(schemaBuilder, scalarType, true);
      }
      if (usedProperties.isSingleScalarAllowed(scalarType.getName())) {
        buildScalarFilterInputObject(schemaBuilder, scalarType, false);
      }
      if (usedProperties.isMultiScalarInMutationAllowed(scalarType.getName())) {
        buildScalarUpdateInputObject(schemaBuilder, scalarType);
      }
    }
  }

  private void addSchemaEnums(SomlSchema somlSchema, GraphQLSchema.Builder schemaBuilder,
      UsedPropertiesCollector usedProperties) {
    for (ScalarType scalarType : somlSchema.getTypes().values()) {
      // Enums are registered only when some property uses them, even in full-schema mode, because
      // this check uses isTypeUsed rather than shouldAddType.
      if (scalarType.isEnum() && usedProperties.isTypeUsed(scalarType.getGraphql())) {
        var enumType = registerEnumType(schemaBuilder, scalarType);
        if (usedProperties.isMultiScalarAllowed(scalarType.getGraphql())) {
          buildScalarFilterInputObject(schemaBuilder, enumType, true);
        }
        if (usedProperties.isSingleScalarAllowed(scalarType.getGraphql())) {
          buildScalarFilterInputObject(schemaBuilder, enumType, false);
        }
        if (usedProperties.isMultiScalarInMutationAllowed(scalarType.getGraphql())) {
          buildScalarUpdateInputObject(schemaBuilder, enumType);
        }
      }
    }
  }

  private GraphQLEnumType registerEnumType(GraphQLSchema.Builder schemaBuilder, ScalarType scalarType) {
    var builder = GraphQLEnumType.newEnum()
            .name(scalarType.getGraphql());
    for (EnumValueDef typeValue : scalarType.getValues()) {
      // Each SOML enum value keeps its name and internal value, and its label becomes the GraphQL
      // description.
      builder.value(typeValue.getName(), typeValue.getValue(), typeValue.getLabel());
    }
    var enumType = builder.build();
    schemaBuilder.additionalType(enumType);
    return enumType;
  }

  /**
   * Builds one filter input object, adding one field for each entry of several FilterMap tables.
   * The type refers to itself by name through GraphQLTypeReference because it is not built yet;
   * the schema builder resolves that reference later.
   */
  private void buildScalarFilterInputObject(GraphQLSchema.Builder schemaBuilder, GraphQLNamedInputType scalarType,
          boolean addMultiComparisons) {
    var scalarName = scalarType.getName();
    var ioName = scalarName + FILTER_OBJECTS_SUFFIX;
    var description = scalarName + " comparisons";
    // For String with addMultiComparisons true, the name becomes String_Where_Multi and the
    // description becomes "String comparisons for multi-value fields".
    if (addMultiComparisons) {
      ioName += FILTER_MULTI_SUFFIX;
      description += " for multi-value fields";
    } else {
      description += " for single-value fields";
    }
    var ioBuilder = GraphQLInputObjectType.newInputObject().name(ioName).description(description);

    // Construct common field comparisons
    ioBuilder.fields(addScalarFieldsIo(FilterMap.getCommonFiltersMap(), scalarName,
        new GraphQLList(new GraphQLNonNull(new GraphQLTypeReference(ioName)))));
    // Construct equality field comparisons
    ioBuilder.fields(addScalarFieldsIo(FilterMap.getEqualityFiltersMap(), scalarName, scalarType));
    // Construct numbers field comparisons
    if (!scalarName.equals(Scalars.GraphQLID.getName())) {
      // ID skips these comparison fields, while every other type, enums included, gets them typed
      // as itself. String and ID also get the string-filter fields, which are typed as String even
      // for ID.
      ioBuilder.fields(addScalarFieldsIo(FilterMap.getStringNumberFiltersMap(), scalarName, scalarType));
    }
    // Construct list field comparisons
    ioBuilder.fields(addScalarFieldsIo(FilterMap.getListFiltersMap(), scalarName,
        new GraphQLList(new GraphQLNonNull(scalarType))));

    // Construct additional thing only applicable to string and ID
    if (scalarName.equals(Scalars.GraphQLString.getName()) || scalarName.equals(Scalars.GraphQLID.getName())) {
      // Construct string field comparisons
      ioBuilder.fields(addScalarFieldsIo(FilterMap.getStringFiltersMap(), scalarName, Scalars.GraphQLString));
    }
    // Only the multi-value variant adds the object-all fields, each typed as a reference to this
    // same input object.
    if (addMultiComparisons) {
      ioBuilder.fields(addScalarFieldsIo(FilterMap.getObjectAllFiltersMap(), scalarName,
          new GraphQLTypeReference(ioName)));
    }
    // Adding the generated input to the schema
    schemaBuilder.additionalType(ioBuilder.build());
  }

  private List<GraphQLInputObjectField> addScalarFieldsIo(Map<String, String> filterMap, String scalarName,
          GraphQLInputType inputType) {
    List<GraphQLInputObjectField> newFields = new ArrayList<>();
    for (Map.Entry<String, String> entry : filterMap.entrySet()) {
      // Each key becomes a field name. Each value is a format template into which the scalar name
      // is substituted; a template with no placeholder is used unchanged, since String.format
      // ignores extra arguments.
      String description = String.format(entry.getValue(), scalarName);
      newFields.add(GraphQLInputObjectField.newInputObjectField().name(entry.getKey()).description(description)
          .type(inputType).build());
    }
    return newFields;
  }

  /**
   * Builds the <type>_Multi_Value_Input type with three fields: value, a list of non-null values
   * to add; patch, a single value; and replace, a Boolean that defaults to false.
   */
  private void buildScalarUpdateInputObject(GraphQLSchema.Builder schemaBuilder, GraphQLNamedInputType scalarType) {
    var name = scalarType.getName() + MULTIVALUE_INPUT;
    var ioBuilder = GraphQLInputObjectType.newInputObject().name(name);
    ioBuilder.description("Input for updating multi-value " + scalarType.getName() + " fields");
    ioBuilder.field(GraphQLInputObjectField.newInputObjectField()
                .name("value")
                .description("Values to add to the affected property")
                .type(new GraphQLList(new GraphQLNonNull(scalarType)))
        )
        .field(GraphQLInputObjectField.newInputObjectField().name("patch")
                .type(scalarType)
                .description("Replace values matching this property. Cannot be combined with replace")
        )
        .field(GraphQLInputObjectField.newInputObjectField().name("replace")
                .description("Overwrite all values for this property. Defaults to false.")
                .type(Scalars.GraphQLBoolean)
                .defaultValueProgrammatic(false)
        );

    schemaBuilder.additionalType(ioBuilder.build());
  }

  /**
   * Records which GraphQL type names properties use, split by cardinality. In full-schema mode
   * every check except isTypeUsed returns true.
   */
  private static class UsedPropertiesCollector {
    private final Set<String> singleProperties = new HashSet<>();
    private final Set<String> multiProperties = new HashSet<>();
    private final boolean fullGraphqlSchema;
    private final boolean mutationsEnabled;

    UsedPropertiesCollector(Options options) {
      this.fullGraphqlSchema = !options.isReducedGraphqlSchema();
      this.mutationsEnabled = options.areMutationsEnabled();
    }

    public void collectUsedTypes(SomlSchema schema) {
      // Template arguments whose type is missing from the schema's type map are counted as this
      // string type.
      ScalarType stringType = schema.getTypes().get("string");
      BiConsumer<Boolean, String> consumer = (singleValued, type) -> {
        // Boolean.TRUE.equals also makes a null flag count as multi-valued.
        if (Boolean.TRUE.equals(singleValued)) {
          singleProperties.add(type);
        } else {
          multiProperties.add(type);
        }
      };
      // Scans the properties of every object shape, then the schema-level properties. The sets
      // drop duplicates, so each type is recorded at most once per cardinality.
      for (var shape : schema.getObjects().values()) {
        collectPropertiesTypes(schema, stringType, shape.getAllProperties(), consumer);
      }
      collectPropertiesTypes(schema, stringType, schema.getProperties(), consumer);
    }

    private void collectPropertiesTypes(SomlSchema schema, ScalarType stringType,
                                        Properties properties,
                                        BiConsumer<Boolean, String> consume) {
      for (var prop : properties.values()) {
        // collect property type
        var scalarType = prop.getScalarType();
        if (scalarType != null) {
          consume.accept(prop.isSingleValued(), scalarType.getGraphql());
        }
        // collect template types
        var template = prop.getSparqlTemplate();
        // Each argument type of the property's SPARQL template is recorded with the property's
        // cardinality, so an argument on a multi-valued property marks its type as multi-valued.
        if (template != null && template.hasArgs()) {
          for (var arg : template.getKeys().values()) {
            ScalarType type = schema.getTypes().getOrDefault(arg.getType(), stringType);
            consume.accept(prop.isSingleValued(), type.getGraphql());
          }
        }
      }
    }

    boolean isTypeUsed(String name) {
      return singleProperties.contains(name) || multiProperties.contains(name);
    }

    boolean shouldAddType(String name) {
      return fullGraphqlSchema || isTypeUsed(name);
    }

    boolean isSingleScalarAllowed(final String name) {
      return fullGraphqlSchema || singleProperties.contains(name);
    }

    boolean isMultiScalarAllowed(String name) {
      return fullGraphqlSchema || multiProperties.contains(name);
    }

    boolean isMultiScalarInMutationAllowed(String name) {
      // && binds tighter than ||, so this means full OR (multi-valued use AND mutations enabled).
      // In full-schema mode the update input is therefore added even when mutations are disabled.
      return fullGraphqlSchema || multiProperties.contains(name) && mutationsEnabled;
    }
  }
}
