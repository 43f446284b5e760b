// Stand-in for Couchbase Lite written for this app: true when some element of the array, bound
// to the variable, satisfies the condition; false for an empty array or a non-array.
package com.couchbase.lite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArrayExpressionSatisfies {
    private final VariableExpression variable;
    private final Expression array;

    ArrayExpressionSatisfies(VariableExpression variable, Expression array) {
        this.variable = variable;
        this.array = array;
    }

    public Expression satisfies(Expression condition) {
        String name = variable.keys[0];
        return Expression.of(row -> {
            Object list = array.eval(row);
            if (list == Values.MISSING || list == null) return list;
            if (!(list instanceof List)) return false;
            Map<String, Object> saved = row.vars;
            try {
                for (Object item : (List<?>) list) {
                    row.vars = new HashMap<>(saved);
                    row.vars.put(name, item);
                    if (Values.toBoolean(condition.eval(row))) return true;
                }
                return false;
            } finally {
                row.vars = saved;
            }
        });
    }
}
