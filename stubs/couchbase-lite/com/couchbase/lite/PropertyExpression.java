// Stand-in for Couchbase Lite written for this app: a document property by dotted path
// ("forms.primary_form.formData.priority"), optionally of an aliased data source.
package com.couchbase.lite;

public class PropertyExpression extends Expression {
    private final String path;
    private final String[] keys;
    private final String alias;

    PropertyExpression(String path, String alias) {
        this.path = path;
        this.keys = path.split("\\.");
        this.alias = alias;
    }

    /** The same property of the data source given this alias (DataSource.as). */
    public Expression from(String alias) {
        return new PropertyExpression(path, alias);
    }

    @Override
    Object eval(Query.Row row) {
        return Values.path(row.properties(alias), keys, 0);
    }

    @Override
    String columnName() {
        return keys[keys.length - 1];
    }
}
