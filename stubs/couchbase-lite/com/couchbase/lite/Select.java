// Stand-in for Couchbase Lite written for this app: SELECT, waiting for its FROM.
package com.couchbase.lite;

public class Select extends Query {
    Select(SelectResult[] results, boolean distinct) {
        super(null);
        this.results = results;
        this.distinct = distinct;
    }

    public From from(DataSource source) {
        From from = new From(this);
        from.source = source;
        return from;
    }
}
