package common.app.core.functions.sections;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Turns a list of query values into the array that Expression.in takes.
 */
public final class ExpressionListToArray implements Function<List<Expression>, Expression[]> {

    public static final ExpressionListToArray INSTANCE = new ExpressionListToArray();

    @Override
    public Expression[] apply(List<Expression> expressions) {
        return expressions.toArray(new Expression[0]);
    }
}
