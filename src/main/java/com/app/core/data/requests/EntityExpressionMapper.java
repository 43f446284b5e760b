package com.app.core.data.requests;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Function;

/**
 * A selected filter entity as the expression of its id (its key), for the IN filters of the
 * request list.
 */
public final class EntityExpressionMapper implements Function<BaseEntity, Expression> {
    public static final EntityExpressionMapper INSTANCE = new EntityExpressionMapper();

    private EntityExpressionMapper() {
    }

    @Override
    public Expression apply(BaseEntity entity) {
        return Expression.string(entity.getKey());
    }
}
