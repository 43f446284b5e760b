// Stand-in for Couchbase Lite written for this app: query expressions, evaluated against the
// stored documents (values as in Values: MISSING for an absent property).
package com.couchbase.lite;

import java.util.regex.Pattern;

public abstract class Expression {
    /** The value of this expression for one row of a query. */
    abstract Object eval(Query.Row row);

    /** The key a SelectResult of this expression is read under, or null for "$1", "$2" ... */
    String columnName() {
        return null;
    }

    interface Eval {
        Object apply(Query.Row row);
    }

    static Expression of(Eval eval) {
        return new Expression() {
            @Override
            Object eval(Query.Row row) {
                return eval.apply(row);
            }
        };
    }

    public static PropertyExpression property(String property) {
        return new PropertyExpression(property, null);
    }

    public static Expression value(Object value) {
        Object v = Values.plain(value);
        return of(row -> v);
    }

    public static Expression string(String value) {
        return value((Object) value);
    }

    public static Expression intValue(int value) {
        return value((Object) value);
    }

    public static Expression longValue(long value) {
        return value((Object) value);
    }

    public static Expression booleanValue(boolean value) {
        return value((Object) value);
    }

    /** Both sides present and not null: equal by value (no conversion between strings and numbers). */
    public Expression equalTo(Expression expression) {
        return compare(expression, c -> c == 0);
    }

    public Expression notEqualTo(Expression expression) {
        return compare(expression, c -> c != 0);
    }

    public Expression greaterThan(Expression expression) {
        return compare(expression, c -> c > 0);
    }

    private interface Test {
        boolean test(int comparison);
    }

    private Expression compare(Expression other, Test test) {
        return of(row -> {
            Object a = eval(row), b = other.eval(row);
            if (a == Values.MISSING || b == Values.MISSING) return Values.MISSING;
            if (a == null || b == null) return null;
            return test.test(Values.compare(a, b, true));
        });
    }

    /** Arithmetic sum (true and false count as 1 and 0); null unless both sides are numbers. */
    public Expression add(Expression expression) {
        return of(row -> {
            Object a = eval(row), b = expression.eval(row);
            if (a == Values.MISSING || b == Values.MISSING) return Values.MISSING;
            if (!(a instanceof Number || a instanceof Boolean) || !(b instanceof Number || b instanceof Boolean)) return null;
            if (a instanceof Double || b instanceof Double) return Values.toDouble(a) + Values.toDouble(b);
            return Values.toLong(a) + Values.toLong(b);
        });
    }

    /** Like equalTo, but missing and null are values too (missing counts as null). */
    public Expression isNot(Expression expression) {
        return of(row -> {
            Object a = eval(row), b = expression.eval(row);
            return Values.compare(a == Values.MISSING ? null : a, b == Values.MISSING ? null : b, true) != 0;
        });
    }

    public Expression and(Expression expression) {
        return of(row -> logic(eval(row), expression.eval(row), false));
    }

    public Expression or(Expression expression) {
        return of(row -> logic(eval(row), expression.eval(row), true));
    }

    /** Three-valued AND / OR: a side that is missing or null is unknown, giving null unless decided. */
    private static Object logic(Object a, Object b, boolean or) {
        boolean unknownA = a == null || a == Values.MISSING, unknownB = b == null || b == Values.MISSING;
        boolean trueA = !unknownA && Values.toBoolean(a), trueB = !unknownB && Values.toBoolean(b);
        if (or ? trueA || trueB : (!unknownA && !trueA) || (!unknownB && !trueB)) return or;
        return unknownA || unknownB ? null : !or;
    }

    public Expression in(Expression... expressions) {
        return of(row -> {
            Object a = eval(row);
            if (a == Values.MISSING || a == null) return a;
            for (Expression e : expressions) {
                Object b = e.eval(row);
                if (b != Values.MISSING && b != null && Values.compare(a, b, true) == 0) return true;
            }
            return false;
        });
    }

    /** SQL LIKE, case-sensitive: % matches any run of characters, _ one; \ escapes the next. */
    public Expression like(Expression expression) {
        return of(row -> {
            Object a = eval(row), p = expression.eval(row);
            if (a == Values.MISSING || p == Values.MISSING) return Values.MISSING;
            if (!(a instanceof String) || !(p instanceof String)) return null;
            StringBuilder regex = new StringBuilder();
            String pattern = (String) p;
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c == '\\' && i + 1 < pattern.length()) regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
                else if (c == '%') regex.append(".*");
                else if (c == '_') regex.append('.');
                else regex.append(Pattern.quote(String.valueOf(c)));
            }
            return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher((String) a).matches();
        });
    }
}
