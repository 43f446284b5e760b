// Stand-in for Couchbase Lite written for this app: a query with its WHERE condition.
package com.couchbase.lite;

public class Where extends Query {
    Where(Query query) {
        super(query);
    }

    public Query orderBy(Ordering... orderings) {
        return ordered(orderings);
    }
}
