package com.cyvino.communicator.data.utility;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Turns a list of query values into the array that Expression.in takes.
 */
public final class ExpressionArrayMapper implements Function<List<Expression>, Expression[]> {

    public static final ExpressionArrayMapper INSTANCE = new ExpressionArrayMapper();

    @Override
    public Expression[] apply(List<Expression> expressions) {
        return expressions.toArray(new Expression[0]);
    }
}
