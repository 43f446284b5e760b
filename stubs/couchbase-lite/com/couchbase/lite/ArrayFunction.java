// Stand-in for Couchbase Lite written for this app: array functions of queries.
package com.couchbase.lite;

import java.util.List;

public final class ArrayFunction {
    private ArrayFunction() {}

    /** The number of elements; null for a value that is not an array, missing stays missing. */
    public static Expression length(Expression array) {
        return Expression.of(row -> {
            Object v = array.eval(row);
            if (v == Values.MISSING) return v;
            return v instanceof List ? (Object) (long) ((List<?>) v).size() : null;
        });
    }
}
