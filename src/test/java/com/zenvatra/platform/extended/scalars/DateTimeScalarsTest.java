/*
 * Checks the coercing behind the DATE scalar: strings that match its date pattern pass unchanged
 * through the value, literal and valueToLiteral paths. Other strings, non-string values and
 * non-string literals are refused with specific messages.
 */
package com.zenvatra.platform.extended.scalars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import graphql.GraphQLContext;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.math.BigInteger;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The single-argument parseValue, parseLiteral and serialize overloads used here are deprecated in
 * graphql-java.
 */
@SuppressWarnings("deprecation")
class DateTimeScalarsTest {

  private final PatternBasedCoercing coercing =
      (PatternBasedCoercing) DateTimeScalars.DATE.getCoercing();

  @Test
  void matchingDatesPass() {
    // Each path is expected to return the input string itself, not a parsed date object.
    assertEquals("2024-02-29", coercing.parseValue("2024-02-29"));
    assertEquals("2024-02-29", coercing.parseLiteral(StringValue.of("2024-02-29")));
    assertEquals("2024-02-29", ((StringValue) coercing.valueToLiteral(
        "2024-02-29", GraphQLContext.getDefault(), Locale.ROOT)).getValue());
  }

  @Test
  void otherInputsAreRefused() {
    // Slashes instead of dashes fail the pattern, and the message quotes both the value and the
    // scalar name.
    assertEquals("Invalid value '2024/02/29' for type 'Date'",
        assertThrows(CoercingParseValueException.class, () -> coercing.parseValue("2024/02/29"))
            .getMessage());
    // A trailing time part is refused, so the pattern has to match the whole string and not just a
    // prefix.
    assertEquals("Invalid value '2024-02-29T10:00' for type 'Date'",
        assertThrows(CoercingParseLiteralException.class,
            () -> coercing.parseLiteral(StringValue.of("2024-02-29T10:00"))).getMessage());
    // A non-string value is refused with a type message before any pattern check is made.
    assertEquals("Expected a 'String' but was 'Integer'.",
        assertThrows(CoercingParseValueException.class, () -> coercing.parseValue(20240229))
            .getMessage());
    assertEquals("Expected AST type 'StringValue' but was 'IntValue'.",
        assertThrows(CoercingParseLiteralException.class,
            () -> coercing.parseLiteral(new IntValue(BigInteger.ONE))).getMessage());
    // Serialising a non-string is expected to throw as well.
    assertThrows(CoercingSerializeException.class, () -> coercing.serialize(1));
  }
}
