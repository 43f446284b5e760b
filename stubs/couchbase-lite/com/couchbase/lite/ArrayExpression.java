// Stand-in for Couchbase Lite written for this app: ANY variable IN array SATISFIES condition.
package com.couchbase.lite;

public final class ArrayExpression {
    private ArrayExpression() {}

    public static VariableExpression variable(String name) {
        return new VariableExpression(name);
    }

    public static ArrayExpressionIn any(VariableExpression variable) {
        return new ArrayExpressionIn(variable);
    }
}
