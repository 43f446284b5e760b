/*
 * Converts a list of Couchbase Lite expressions into an array so it can be passed to a varargs
 * call such as Expression.in.
 */
package com.cyvino.communicator.data.utility;

import com.couchbase.lite.Expression;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * A list of expressions as an array, for Expression.in(...).
 */
public final class ExpressionArrayMapper implements Function<List<Expression>, Expression[]> {
    public static final ExpressionArrayMapper INSTANCE = new ExpressionArrayMapper();

    private ExpressionArrayMapper() {
    }

    @Override
    public Expression[] apply(List<Expression> expressions) {
        // An empty list gives an empty array.
        return expressions.toArray(new Expression[0]);
    }
}
