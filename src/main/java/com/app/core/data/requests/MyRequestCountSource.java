/*
 * Single-shot Observable that runs one Couchbase Lite COUNT query and emits the resulting integer.
 * The filter combines the selected event, the decrypted selected facility id, is_deleted 0, and an
 * ANY…SATISFIES test over the primary form's assigned_to array. A fresh query is built on each
 * subscription, so Pref values are read at subscribe time.
 */
package com.app.core.data.requests;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.AbstractFunction;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Expression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Counts the signed-in user's requests (RequestDao.getMyRequestCount): the requests of the selected
 * event and facility, not deleted, that are assigned to the user. Emits the count and completes.
 */
public final class MyRequestCountSource implements ObservableOnSubscribe<Integer> {
    public static final MyRequestCountSource INSTANCE = new MyRequestCountSource();

    private MyRequestCountSource() {
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        // Matches when at least one element of assigned_to has an id equal to the current user's
        // id; a missing or empty array does not match.
        Expression assignedToMe = ArrayExpression.any(ArrayExpression.variable("assigned"))
                .in(Expression.property("forms.primary_form.formData.assigned_to"))
                .satisfies(ArrayExpression.variable("assigned.id").equalTo(Expression.string(ActivityUtils.getCurrentUserId())));
        Expression where = Expression.property("documentType").equalTo(Expression.string("requestDetails"))
                .and(Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID())))
                .and(Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))))
                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))
                .and(assignedToMe);
        // Starts at 0 so that an empty result still emits a count; COUNT yields a single row, so
        // the loop reads it once.
        int count = 0;
        for (Result result : QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase())).where(where).execute()) {
            count = result.getInt(0);
        }
        emitter.onNext(count);
        emitter.onComplete();
    }
}
