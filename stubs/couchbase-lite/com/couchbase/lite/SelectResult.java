// Stand-in for Couchbase Lite written for this app: one column of a query's results.
package com.couchbase.lite;

public class SelectResult {
    /** Null for all(): the whole document of the main data source. */
    final Expression expression;

    private SelectResult(Expression expression) {
        this.expression = expression;
    }

    public static SelectResult expression(Expression expression) {
        return new SelectResult(expression);
    }

    public static SelectResult property(String property) {
        return new SelectResult(Expression.property(property));
    }

    /** The whole document, read under the data source's alias, or the database's name without one. */
    public static SelectResult all() {
        return new SelectResult(null);
    }
}
