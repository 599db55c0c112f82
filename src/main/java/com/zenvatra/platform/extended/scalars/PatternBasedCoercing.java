/*
 * Coerces a string scalar whose inputs must wholly match a regular expression; typeName appears
 * only in error messages. parseValue and parseLiteral both delegate to parse, each passing the
 * exception constructor for its own phase. serialize returns any String unchanged without checking
 * the pattern.
 */
package com.zenvatra.platform.extended.scalars;

import graphql.GraphQLContext;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

class PatternBasedCoercing implements Coercing<String, String> {

    private final String typeName;
    private final Pattern typePattern;

    PatternBasedCoercing(String typeName, Pattern typePattern) {
        this.typeName = typeName;
        this.typePattern = typePattern;
    }

    @Override
    public String serialize(final Object dataFetcherResult) {
        if (dataFetcherResult instanceof String) {
            return (String) dataFetcherResult;
        } else {
            throw new CoercingSerializeException(typeName + " value " + dataFetcherResult + " must be a string");
        }
    }

    @Override
    public String parseValue(final Object input) {
        if (!(input instanceof String)) {
            throw new CoercingParseValueException(
                    "Expected a 'String' but was '" + NumericScalarsUtil.typeName(input) + "'.");
        }
        return parse(input.toString(), typePattern, typeName, CoercingParseValueException::new);
    }

    @Override
    public String parseLiteral(final Object input) {
        if (input instanceof StringValue) {
            return parse(((StringValue) input).getValue(), typePattern, typeName, CoercingParseLiteralException::new);
        }
        throw new CoercingParseLiteralException(
                "Expected AST type 'StringValue' but was '" + NumericScalarsUtil.typeName(input) + "'.");
    }

    @Override
    public Value<?> valueToLiteral(Object input, GraphQLContext graphQlContext, Locale locale) {
        // Goes through parseValue, so a non-string or non-matching input throws
        // CoercingParseValueException instead of producing a literal.
        return StringValue.of(parseValue(input));
    }

    private static String parse(String value, Pattern pattern, String type,
            Function<String, RuntimeException> exceptionMaker) {
        // matches() requires the whole value to match: the pattern [a-z]+ accepts "abc" but
        // rejects "abc1".
        if (!pattern.matcher(value).matches()) {
            throw exceptionMaker.apply("Invalid value '" + value + "' for type '" + type + "'");
        }
        return value;
    }
}
