// Stand-in for Couchbase Lite written for this app: a query's rows, read once from first to last
// (by iterating, next() or allResults()).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultSet implements Iterable<Result> {
    private final List<Result> results;
    private int next;

    ResultSet(List<Result> results) {
        this.results = results;
    }

    /** The next row, or null after the last. */
    public Result next() {
        return next < results.size() ? results.get(next++) : null;
    }

    /** The rows not yet read. */
    public List<Result> allResults() {
        List<Result> rest = new ArrayList<>(results.subList(next, results.size()));
        next = results.size();
        return rest;
    }

    @Override
    public Iterator<Result> iterator() {
        return new Iterator<Result>() {
            @Override
            public boolean hasNext() {
                return next < results.size();
            }

            @Override
            public Result next() {
                return ResultSet.this.next();
            }
        };
    }
}
