package com.zenvatra.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A semantic object model: its info attributes (id, label, license, created, updated, creator,
 * versionInfo), prefixes, config, roles, types and objects.
 */
public class SomlSchema extends Attributes<SomlSchema> {

  private final Map<String, String> prefixes = new LinkedHashMap<>();
  private final SpecialPrefixes specialPrefixes = new SpecialPrefixes();
  private final Configs config = new Configs();
  private final Rbac rbac = new Rbac();
  private final Map<String, ScalarType> types = new LinkedHashMap<>();
  private final Map<String, Shape> objects = new LinkedHashMap<>();
  private final Properties properties = new Properties();

  {
    types.put("string", new ScalarType("String"));
    types.put("int", new ScalarType("Int"));
    types.put("float", new ScalarType("Float"));
    types.put("boolean", new ScalarType("Boolean"));
    types.put("iri", new ScalarType("ID"));
    types.put("date", new ScalarType("Date"));
  }

  /**
   * A property whose range is a type name of {@link #getTypes()} or an object name of
   * {@link #getObjects()}.
   */
  public PropertyShape newProperty(String name, String range) {
    return new PropertyShape(name, range, types);
  }

  public String getId() {
    return get("id");
  }

  public String getLabel() {
    return get("label");
  }

  public String getLicense() {
    return get("license");
  }

  public String getCreated() {
    return get("created");
  }

  public String getUpdated() {
    return get("updated");
  }

  public String getCreator() {
    return get("creator");
  }

  public String getVersionInfo() {
    return get("versionInfo");
  }

  /** Prefix to namespace, in insertion order. */
  public Map<String, String> getPrefixes() {
    return prefixes;
  }

  public SpecialPrefixes getSpecialPrefixes() {
    return specialPrefixes;
  }

  public Configs getConfig() {
    return config;
  }

  public Rbac getRbac() {
    return rbac;
  }

  /** Type name to type: the built-in scalars, then the schema's enums. */
  public Map<String, ScalarType> getTypes() {
    return types;
  }

  /** Object name to shape, in insertion order. */
  public Map<String, Shape> getObjects() {
    return objects;
  }

  /** Schema-level properties. */
  public Properties getProperties() {
    return properties;
  }
}
