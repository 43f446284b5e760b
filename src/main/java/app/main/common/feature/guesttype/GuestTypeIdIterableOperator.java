package app.main.common.feature.guesttype;

import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

/**
 * A guest type id as the expression its documents' "id" is matched against.
 */
public final class GuestTypeIdIterableOperator implements Function<String, Expression> {

    public static final GuestTypeIdIterableOperator INSTANCE = new GuestTypeIdIterableOperator();

    @Override
    public Expression apply(String guestTypeId) {
        return Expression.string(guestTypeId);
    }
}
