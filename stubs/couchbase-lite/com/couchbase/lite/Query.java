// Stand-in for Couchbase Lite written for this app: a query, evaluated for real over the stored
// documents each time it is executed. Each builder step makes a new query, so a step can be
// reused.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    SelectResult[] results;
    boolean distinct;
    DataSource source;
    List<Join> joins = new ArrayList<>();
    Expression where;
    Ordering[] orderings = new Ordering[0];

    Query(Query query) {
        if (query == null) return;
        results = query.results;
        distinct = query.distinct;
        source = query.source;
        joins = query.joins;
        where = query.where;
        orderings = query.orderings;
    }

    Query ordered(Ordering[] orderings) {
        Query query = new Query(this);
        query.orderings = orderings;
        return query;
    }

    /** One row while a query runs: the document of each data source, and bound variables. */
    static final class Row {
        final String main;
        final Map<String, Object[]> sources = new LinkedHashMap<>();
        Map<String, Object> vars = new HashMap<>();

        Row(String main) {
            this.main = main;
        }

        private Object[] source(String alias) {
            return sources.get(alias == null ? main : alias);
        }

        Object properties(String alias) {
            Object[] doc = source(alias);
            return doc == null ? Values.MISSING : doc[1];
        }

        Object id(String alias) {
            Object[] doc = source(alias);
            return doc == null ? Values.MISSING : doc[0];
        }
    }

    /**
     * Unlike Couchbase Lite, which hands a query to its native storage engine, this stub builds
     * every row in Java: each join pairs every row with every snapshot document of the joined
     * source and keeps the pairs whose ON holds, WHERE filters the rows, then one stable sort per
     * ordering, from the last ordering to the first, leaves the first ordering deciding.
     */
    public ResultSet execute() throws CouchbaseLiteException {
        if (source == null) throw new CouchbaseLiteException("A query needs a data source");
        String main = source.name();
        List<Row> rows = new ArrayList<>();
        for (Object[] doc : source.database.snapshot()) {
            Row row = new Row(main);
            row.sources.put(main, doc);
            rows.add(row);
        }
        for (Join join : joins) {
            List<Row> joined = new ArrayList<>();
            List<Object[]> docs = join.source.database.snapshot();
            for (Row row : rows) {
                for (Object[] doc : docs) {
                    Row pair = new Row(main);
                    pair.sources.putAll(row.sources);
                    pair.sources.put(join.source.name(), doc);
                    if (join.on == null || Values.toBoolean(join.on.eval(pair))) joined.add(pair);
                }
            }
            rows = joined;
        }
        if (where != null) rows.removeIf(row -> !Values.toBoolean(where.eval(row)));
        for (int i = orderings.length - 1; i >= 0; i--) {
            Ordering o = orderings[i];
            rows.sort((a, b) -> (o.ascending ? 1 : -1) * Values.compare(o.expression.eval(a), o.expression.eval(b), false));
        }

        List<String> names = new ArrayList<>();
        boolean aggregate = false;
        int unnamed = 0;
        for (SelectResult r : results) {
            String name = r.expression == null ? main : r.expression.columnName();
            names.add(name != null ? name : "$" + ++unnamed);
            aggregate |= r.expression instanceof AbstractFunction.Count;
        }
        List<Result> out = new ArrayList<>();
        if (aggregate) {
            // No GROUP BY: one row over all the matching rows; other columns read the first row.
            List<Object> values = new ArrayList<>();
            for (SelectResult r : results) {
                if (r.expression instanceof AbstractFunction.Count) {
                    long count = 0;
                    for (Row row : rows) count += (Long) r.expression.eval(row);
                    values.add(count);
                } else {
                    values.add(rows.isEmpty() ? Values.MISSING : column(r, rows.get(0)));
                }
            }
            out.add(new Result(names, values));
            rows = Collections.emptyList();
        }
        for (Row row : rows) {
            List<Object> values = new ArrayList<>();
            for (SelectResult r : results) values.add(column(r, row));
            Result result = new Result(names, values);
            if (!distinct || !out.contains(result)) out.add(result);
        }
        return new ResultSet(out);
    }

    private static Object column(SelectResult r, Row row) {
        return r.expression == null ? row.properties(null) : r.expression.eval(row);
    }
}
