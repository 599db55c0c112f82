package com.zenvatra.models;

import java.util.Optional;

/**
 * The schema's special prefixes, set as baseIri, ontologyIri, vocabIri, vocabPrefix, shapeIri and
 * shapePrefix. Each getter is empty while its prefix is unset.
 */
public class SpecialPrefixes extends Attributes<SpecialPrefixes> {

  public Optional<String> getBaseIri() {
    return Optional.ofNullable(get("baseIri"));
  }

  public Optional<String> getOntologyIri() {
    return Optional.ofNullable(get("ontologyIri"));
  }

  public Optional<String> getVocabIri() {
    return Optional.ofNullable(get("vocabIri"));
  }

  public Optional<String> getVocabPrefix() {
    return Optional.ofNullable(get("vocabPrefix"));
  }

  public Optional<String> getShapeIri() {
    return Optional.ofNullable(get("shapeIri"));
  }

  public Optional<String> getShapePrefix() {
    return Optional.ofNullable(get("shapePrefix"));
  }
}
