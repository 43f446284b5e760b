/*
 * Reads guest types for a set of facilities from the local Couchbase Lite database. getGuestTypes
 * first gets linked guest-type ids from GuestTypeDao, and defers the document query to
 * queryGuestTypes, which runs when the observable is subscribed. The results are mapped to
 * GuestType with Jackson and emitted as a single list.
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.data.utility.ExpressionArrayMapper;
import app.main.common.feature.guesttype.GuestTypeIdIterableOperator;
import app.main.common.feature.guesttype.GuestTypeIdOperator;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.guestType.models.GuestType;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class GuestTypeLocalDataSource implements GuestTypeDataSource {
    private final Database database;

    public GuestTypeLocalDataSource() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }


    @Override
    public Observable<List<GuestType>> getGuestTypes(List<String> facilities, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // The mapping lookup runs right away, on the calling thread, so its IllegalStateException
        // reaches the caller directly instead of going through onError.
        ArrayList<String> guestTypeIds = new GuestTypeDao().getGuestTypeFacilityMappings(facilities);
        ObservableOnSubscribe<List<GuestType>> onSubscribe = emitter -> queryGuestTypes(guestTypeIds, facilities, emitter);

        return new ObservableCreate<>(onSubscribe);
    }

    public void queryGuestTypes(ArrayList<String> guestTypeIds, List<String> facilities, ObservableEmitter<List<GuestType>> e) {
        // The ids pass through GuestTypeIdOperator and GuestTypeIdIterableOperator and are then
        // collected into an Expression array. The call blocks until that array is ready.
        Expression[] ids_exp = BundleUtils.fromIterable(guestTypeIds, "source is null", guestTypeIds)
                .filter(new GuestTypeIdOperator(guestTypeIds, facilities))
                .map(GuestTypeIdIterableOperator.INSTANCE)
                .toList()
                .map(ExpressionArrayMapper.INSTANCE)
                .blockingGet();
        ArrayList<GuestType> guestTypes = new ArrayList<>();
        Expression documentType = Expression.property("documentType").equalTo(Expression.string("guestType"));
        Expression ids = Expression.property("id");
        From from = QueryBuilder.select(SelectResult.all()).from(DataSource.database(database));
        Expression idsCondition = ids.in(ids_exp).and(documentType);
        // The id and documentType condition is combined with 1 and the associated_person property,
        // and then with 0 and is_deleted, to form the final where clause.
        Expression associatedPersonCondition =
                BundleUtils.andPropertyEquals(1, Expression.property("associated_person"), idsCondition);
        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), associatedPersonCondition, from);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Ignoring unknown properties lets documents carry fields that GuestType does not
            // declare.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for (Result result : query.execute()) {
                // With SelectResult.all(), each row holds the document under a key named after the
                // database, so the document is read out under that key before conversion.
                guestTypes.add(objectMapper.convertValue(result.getDictionary(database.getName()).toMap(), GuestType.class));
            }
            // The whole result is emitted once as a single list, followed by completion. A query
            // failure goes to onError instead.
            e.onNext(guestTypes);
            e.onComplete();
        } catch (CouchbaseLiteException exception) {
            e.onError(exception);
        }
    }
}
