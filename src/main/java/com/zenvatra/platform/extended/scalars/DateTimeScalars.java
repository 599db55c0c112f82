package com.zenvatra.platform.extended.scalars;

import graphql.schema.GraphQLScalarType;

import java.util.regex.Pattern;

/** Date and time scalars carried as checked text. */
public final class DateTimeScalars {

  private static final String DATE_PATTERN = "\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])";

  /** An xsd:date as text: yyyy-mm-dd. */
  public static final GraphQLScalarType DATE = GraphQLScalarType.newScalar()
      .name("Date")
      .description("A date as yyyy-mm-dd")
      .coercing(new PatternBasedCoercing("Date", Pattern.compile(DATE_PATTERN)))
      .build();

  /** An xsd:dateTime as text: yyyy-mm-ddThh:mm:ss, optional fraction and zone. */
  public static final GraphQLScalarType DATE_TIME = GraphQLScalarType.newScalar()
      .name("DateTime")
      .description("A date and time as yyyy-mm-ddThh:mm:ss[.fff][Z|+hh:mm]")
      .coercing(new PatternBasedCoercing("DateTime",
          Pattern.compile(DATE_PATTERN
              + "T([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d(\\.\\d+)?(Z|[+-]([01]\\d|2[0-3]):[0-5]\\d)?")))
      .build();

  private DateTimeScalars() {}
}
