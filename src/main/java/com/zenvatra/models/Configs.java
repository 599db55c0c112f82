package com.zenvatra.models;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Config name to the value that the schema sets; an unset config is absent. */
public class Configs extends HashMap<String, Object> {

  private static final Map<String, ConfigInfo> CONFIG_INFO = new LinkedHashMap<>();

  static {
    for (var info : List.of(
        new ConfigInfo("reducedGraphqlSchema", "boolean", false,
            "Generate filter inputs only for the types that properties use", null),
        new ConfigInfo("enableMutations", "boolean", true, "Generate mutations", null))) {
      CONFIG_INFO.put(info.name(), info);
    }
  }

  /** A known config: its name, value type, default, description and allowed values, if limited. */
  public record ConfigInfo(String name, String type, Object defaultValue, String description,
      List<String> possibleValues) {}

  /** Config name to its info for every known config, in a fixed order. */
  public static Map<String, ConfigInfo> getConfigInfo() {
    return CONFIG_INFO;
  }
}
