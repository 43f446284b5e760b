// Stand-in for Couchbase Lite written for this app: the query functions the app calls.
package com.couchbase.lite;

import java.util.Locale;

public abstract class AbstractFunction {
    /** An aggregate: the number of rows where the expression is neither missing nor null. */
    static final class Count extends Expression {
        final Expression counted;

        Count(Expression counted) {
            this.counted = counted;
        }

        @Override
        Object eval(Query.Row row) {
            Object v = counted.eval(row);
            return v == Values.MISSING || v == null ? 0L : 1L;
        }
    }

    public static Expression count(Expression expression) {
        return new Count(expression);
    }

    /** Lower case of a string; null for a non-string, missing stays missing. */
    public static Expression lower(Expression expression) {
        return Expression.of(row -> {
            Object v = expression.eval(row);
            if (v == Values.MISSING) return v;
            return v instanceof String ? ((String) v).toLowerCase(Locale.ROOT) : null;
        });
    }
}
