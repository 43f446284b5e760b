package app.core.common.functions.mappers;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Mappers over query expressions.
 */
public final class ExpressionMappers {

    /** A list of expressions as the array that Expression.in takes. */
    public static final Function<List<Expression>, Expression[]> TO_ARRAY = list -> list.toArray(new Expression[0]);

    private ExpressionMappers() {
    }
}
