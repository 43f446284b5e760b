package app.core.main.features.locations;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

/**
 * A facility id as the number that location documents keep in facility_id.
 */
public final class ExpressionMapper {

    public static final Function<String, Expression> toExpression = facilityId -> Expression.longValue(Long.parseLong(facilityId));

    private ExpressionMapper() {
    }
}
