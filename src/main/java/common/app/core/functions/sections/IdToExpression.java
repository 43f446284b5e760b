package common.app.core.functions.sections;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

/**
 * A facility id as the number that section documents keep in facility_id.
 */
public final class IdToExpression implements Function<String, Expression> {

    public static final IdToExpression INSTANCE = new IdToExpression();

    @Override
    public Expression apply(String facilityId) {
        return Expression.longValue(Long.parseLong(facilityId));
    }
}
