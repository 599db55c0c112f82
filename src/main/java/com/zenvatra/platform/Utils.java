package com.zenvatra.platform;

import com.zenvatra.models.Shape;
import com.zenvatra.models.SomlSchema;

import java.util.Collections;
import java.util.Map;

/** Lookups on a schema shared by the builders. */
public final class Utils {

  private Utils() {}

  /** GraphQL type name to shape for each object of the schema: its name in the schema. */
  public static Map<String, Shape> getObjectsNames(SomlSchema somlSchema) {
    return Collections.unmodifiableMap(somlSchema.getObjects());
  }
}
