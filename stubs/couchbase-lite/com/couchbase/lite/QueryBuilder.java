// Stand-in for Couchbase Lite written for this app: where queries start.
package com.couchbase.lite;

public final class QueryBuilder {
    private QueryBuilder() {}

    public static Select select(SelectResult... results) {
        return new Select(results, false);
    }

    /** Like select, but equal result rows are given once. */
    public static Select selectDistinct(SelectResult... results) {
        return new Select(results, true);
    }
}
