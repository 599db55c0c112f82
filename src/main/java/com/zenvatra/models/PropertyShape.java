package com.zenvatra.models;

import com.zenvatra.models.templates.Template;

import java.util.List;
import java.util.Map;

/**
 * A property of a shape. Its attributes are set under their SOML names, typed as the getters
 * return them: "min", "minLength" and "maxLength" Integer, "max" a number or "inf", "valuesIn" a
 * list of strings, "valuesListExclusive" and "restrictive" Boolean, "sparqlTemplate" a Template.
 */
public class PropertyShape extends Attributes<PropertyShape> {

  private final Map<String, ScalarType> types;

  /** Made by {@link SomlSchema#newProperty}, whose types resolve the range. */
  PropertyShape(String name, String range, Map<String, ScalarType> types) {
    this.types = types;
    set("name", name);
    set("range", range);
  }

  /** The type of its range when that is a scalar or enum, null when it is an object. */
  public ScalarType getScalarType() {
    return types.get(getRange());
  }

  public boolean isSingleValued() {
    return getMax() == null || "1".equals(getMax());
  }

  public String getName() {
    return get("name");
  }

  public String getRdfProperty() {
    return get("rdfProp");
  }

  public String getLabel() {
    return get("label");
  }

  public String getDescr() {
    return get("descr");
  }

  public String getInverseAlias() {
    return get("inverseAlias");
  }

  public String getInverseOf() {
    return get("inverseOf");
  }

  public String getRange() {
    return get("range");
  }

  public String getGen() {
    return get("gen");
  }

  public String getPrefix() {
    return get("prefix");
  }

  public String getPatternString() {
    return get("pattern");
  }

  public Integer getMin() {
    return get("min");
  }

  public String getMax() {
    return get("max");
  }

  public Integer getMinLength() {
    return get("minLength");
  }

  public Integer getMaxLength() {
    return get("maxLength");
  }

  public String getMinInclusive() {
    return get("minInclusive");
  }

  public String getMaxInclusive() {
    return get("maxInclusive");
  }

  public String getMinExclusive() {
    return get("minExclusive");
  }

  public String getMaxExclusive() {
    return get("maxExclusive");
  }

  public List<String> getValuesIn() {
    return get("valuesIn");
  }

  public Boolean isValuesListExclusive() {
    return get("valuesListExclusive");
  }

  public boolean isRestrictive() {
    return Boolean.TRUE.equals(get("restrictive"));
  }

  public Template getSparqlTemplate() {
    return get("sparqlTemplate");
  }
}
