// Stand-in for Couchbase Lite written for this app: a variable of ANY ... SATISFIES; a dotted
// name ("priority.id") reads a property of the variable's value.
package com.couchbase.lite;

public class VariableExpression extends Expression {
    final String[] keys;

    VariableExpression(String name) {
        keys = name.split("\\.");
    }

    @Override
    Object eval(Query.Row row) {
        return row.vars.containsKey(keys[0]) ? Values.path(row.vars.get(keys[0]), keys, 1) : Values.MISSING;
    }
}
