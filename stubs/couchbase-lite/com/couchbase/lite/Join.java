// Stand-in for Couchbase Lite written for this app: an inner join of another data source.
package com.couchbase.lite;

public class Join {
    final DataSource source;
    final Expression on;

    private Join(DataSource source, Expression on) {
        this.source = source;
        this.on = on;
    }

    public static Join join(DataSource source) {
        return new Join(source, null);
    }

    /** Keeps the pairs of rows for which the condition holds. */
    public Join on(Expression condition) {
        return new Join(source, condition);
    }
}
