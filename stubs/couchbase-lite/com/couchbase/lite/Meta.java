// Stand-in for Couchbase Lite written for this app: document metadata in queries.
package com.couchbase.lite;

public final class Meta {
    /** The document id; a SelectResult of it is read under "id". */
    public static final Expression id = new Expression() {
        @Override
        Object eval(Query.Row row) {
            return row.id(null);
        }

        @Override
        String columnName() {
            return "id";
        }
    };

    private Meta() {}
}
