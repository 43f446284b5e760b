// Stand-in for Couchbase Lite written for this app: the database a query reads, with an alias.
package com.couchbase.lite;

public class DataSource {
    final Database database;
    final String alias;

    private DataSource(Database database, String alias) {
        this.database = database;
        this.alias = alias;
    }

    public static DataSource database(Database database) {
        return new DataSource(database, null);
    }

    public DataSource as(String alias) {
        return new DataSource(database, alias);
    }

    /** The name the source is known by in the query: its alias, or its database's name. */
    String name() {
        return alias != null ? alias : database.getName();
    }
}
