// Stand-in for Couchbase Lite written for this app: one ORDER BY term, ascending unless told.
package com.couchbase.lite;

public class Ordering {
    final Expression expression;
    final boolean ascending;

    private Ordering(Expression expression, boolean ascending) {
        this.expression = expression;
        this.ascending = ascending;
    }

    public static Ordering expression(Expression expression) {
        return new Ordering(expression, true);
    }

    public static Ordering property(String property) {
        return expression(Expression.property(property));
    }

    public Ordering ascending() {
        return new Ordering(expression, true);
    }

    public Ordering descending() {
        return new Ordering(expression, false);
    }
}
