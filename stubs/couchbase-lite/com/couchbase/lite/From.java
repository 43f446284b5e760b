// Stand-in for Couchbase Lite written for this app: a query with its data source.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Arrays;

public class From extends Query {
    From(Query query) {
        super(query);
    }

    public From join(Join... joins) {
        From from = new From(this);
        from.joins = new ArrayList<>(this.joins);
        from.joins.addAll(Arrays.asList(joins));
        return from;
    }

    public Where where(Expression condition) {
        Where where = new Where(this);
        where.where = condition;
        return where;
    }

    public Query orderBy(Ordering... orderings) {
        return ordered(orderings);
    }
}
