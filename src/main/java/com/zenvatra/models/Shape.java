package com.zenvatra.models;

import java.util.List;
import java.util.stream.Collectors;

/**
 * An object shape. Its attributes are set under their SOML names; "type" is a list of RDF types,
 * "inherits" and "unionOf" are lists of shapes.
 */
public class Shape extends Attributes<Shape> {

  private final Properties properties = new Properties();

  public Shape(String id) {
    set("id", id);
  }

  /** Its own properties. */
  public Properties getProperties() {
    return properties;
  }

  /**
   * The properties of the shapes it inherits from, and theirs in turn, then its own. An own
   * property replaces an inherited one of the same name.
   */
  public Properties getAllProperties() {
    var all = new Properties();
    for (Shape parent : getInherits()) {
      all.putAll(parent.getAllProperties());
    }
    all.putAll(properties);
    return all;
  }

  public List<String> getInheritsAsList() {
    return getInherits().stream().map(Shape::getId).collect(Collectors.toList());
  }

  public List<String> getTypeAsList() {
    return get("type");
  }

  public boolean isUnion() {
    return isTracked("unionOf");
  }

  public List<Shape> getUnionOfShapes() {
    return get("unionOf");
  }

  /** A concrete object: neither a union nor abstract. */
  public boolean isApplicableForSubscription() {
    return !isUnion() && !"abstract".equals(getKind());
  }

  private List<Shape> getInherits() {
    List<Shape> inherits = get("inherits");
    return inherits == null ? List.of() : inherits;
  }

  public String getId() {
    return get("id");
  }

  public String getKind() {
    return get("kind");
  }

  public String getTypeProp() {
    return get("typeProp");
  }

  public String getTypePropIri() {
    return get("typePropIri");
  }

  public String getName() {
    return get("name");
  }

  public String getNameIri() {
    return get("nameIri");
  }

  public String getLabel() {
    return get("label");
  }

  public String getDescr() {
    return get("descr");
  }

  public String getSparqlFederatedService() {
    return get("sparqlFederatedService");
  }

  public String getAccess() {
    return get("access");
  }

  public String getRegex() {
    return get("regex");
  }

  public String getRegexFlags() {
    return get("regexFlags");
  }

  public String getPrefix() {
    return get("prefix");
  }

  public String getPattern() {
    return get("pattern");
  }
}
