/*
 * Reads the priorities for the currently selected facility from the Couchbase Lite database.
 * getPrioritiesList returns a cold Observable, and each subscription first collects the priority
 * ids mapped to the selected facility. It then selects the undeleted priority documents whose id
 * is in that set and which also match the caller's expression, orders them by priority_order, and
 * emits them as one list before completing.
 */
package com.cyvino.communicator.data.priority;

import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.priority.models.Priority;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class PriorityDao {
    public Observable<List<Priority>> getPrioritiesList(final Expression lastModifiedDate) {

        ObservableOnSubscribe<List<Priority>> onSubscribe = emitter -> {

            Database database = CouchDataBaseManager.getInstance().getDatabase();
            List<Priority> taskResults = new ArrayList<>();
            // The facility lookup runs inside the subscribe lambda. A failure there, including the
            // RuntimeException it rethrows, is therefore caught by ObservableCreate and delivered
            // to the subscriber as onError.
            ArrayList<Expression> priorityIds = getPriorityFacilityMappingData();
            Expression[] priorityIdExpressions = new Expression[priorityIds.size()];
            priorityIds.toArray(priorityIdExpressions);
            // The ids are compared as string expressions, so mapping ids 3 and 7 give the
            // condition id IN ("3","7"). An empty mapping list gives an empty IN set, and the
            // emitted list is then empty. The caller's lastModifiedDate expression is ANDed in as
            // given.
            final Query query = QueryBuilder.select(
                    SelectResult.property("id"), SelectResult.property("priority_name"))
                    .from(DataSource.database(database))
                    .where(Expression.property("documentType")
                            .equalTo(Expression.string("priority")
                            ).and(Expression.property("id").in(priorityIdExpressions))
                            .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))
                            .and(lastModifiedDate))
                    .orderBy(Ordering.property("priority_order").ascending());
            try {
                //noinspection deprecation
                for (Result result : query.execute()) {
                    ObjectMapper mapper = new ObjectMapper();
                    // Only id and priority_name are selected. Turning off
                    // FAIL_ON_UNKNOWN_PROPERTIES lets convertValue ignore any result key that
                    // Priority has no property for, instead of throwing.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    taskResults.add(mapper.convertValue(result.toMap(), Priority.class));
                }
            } catch (CouchbaseLiteException e) {
                // A failed query is reported to the subscriber as onError and nothing is emitted.
                e.printStackTrace();
                emitter.onError(e);
                return;
            }
            emitter.onNext(taskResults);
            emitter.onComplete();
        };
        return new ObservableCreate<>(onSubscribe);
    }

    /**
     * get priorities according to its mappings with facility in db
     *
     * @return list of priority Ids
     */
    private ArrayList<Expression> getPriorityFacilityMappingData() {

        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> userPriorityIds = new ArrayList<>();

        Expression expression = Expression.property("documentType").equalTo(Expression.string("priorityFacilityMapping"));

        final From query = QueryBuilder.select(SelectResult.property("priority_id")).from(DataSource.database(database));
        // The selected facility id from Pref is decrypted and parsed as a long before it is
        // compared, and a value that does not parse throws NumberFormatException. BundleUtils
        // receives 0, the is_deleted property, the mapping filter and the select clause, and
        // returns the query to run.
        final Query query1 = BundleUtils.whereAndPropertyEquals(

                0,

                Expression.property("is_deleted"),
                expression.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))))),
                query

        );
        try {
            //noinspection deprecation
            for (Result result : query1.execute()) {
                // Each priority_id is read as a long and turned into a string expression, so 12
                // becomes "12".
                userPriorityIds.add(Expression.string(String.valueOf(result.getLong("priority_id"))));
            }
        } catch (CouchbaseLiteException e) {
            // On failure the exception is rethrown, so no partial id list is returned.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return userPriorityIds;
    }
}
