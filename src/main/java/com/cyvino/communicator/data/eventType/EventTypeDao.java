/*
 * Reads event types for the currently selected facility from the Couchbase Lite database in two
 * steps. First, the facility mapping documents for that facility yield a list of event type ids.
 * Then the event type documents whose id is in that list are fetched, passed through
 * BundleUtils.whereAndPropertyEquals with is_deleted and 0, and sorted by event_type. Both steps
 * convert each row to a model object with a Jackson ObjectMapper that ignores unknown properties.
 * The whole lookup runs synchronously on the caller's thread, and the outcome is wrapped in an
 * already-resolved Single.
 */
package com.cyvino.communicator.data.eventType;

import com.cyvino.communicator.data.base.BaseDao;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.eventType.Model.EventType;
import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class EventTypeDao extends BaseDao {

    /**
     * Returns, as strings, the event type id of each facility mapping document that matches the
     * selected facility; duplicates are kept and the order follows the query.
     */
    private ArrayList<String> getEventTypeFacilityMappingData(){


        Database database=CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<String> eventTypeQueryResultSet = new ArrayList<>();
        String selectedFacilityId = BundleUtils.getSelectedFacilityId();
        long facilityId = 0;
        try {
            // If the selected facility id is null or not a number, parsing throws, the stack trace
            // is printed, and the query runs with facility_id 0.
            facilityId = Long.parseLong(selectedFacilityId);

        }catch (Exception e){
            e.printStackTrace();
        }
        Expression whereClause = Expression.property("documentType").equalTo(Expression.string("eventTypeFacilityMapping"))
                .and(Expression.property("facility_id").equalTo(Expression.longValue(facilityId)));



        Query  mQuery = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database))
                .where(whereClause);

        try {
            for (Result result : mQuery.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                // Each SelectResult.all() row is a dictionary keyed by the database name, so the
                // document body is read under that key.
                Dictionary docProps = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                EventTypeFacilityMapping eventTypeFacilityMapping = objectMapper.convertValue(docProps.toMap(),EventTypeFacilityMapping.class);
                eventTypeQueryResultSet.add(String.valueOf(eventTypeFacilityMapping.getEventTypeId()));
            }
        } catch (CouchbaseLiteException e) {

            e.printStackTrace();
            // Query failures are rethrown unchecked; when called from getEventTypesData, the
            // deferred Observable turns them into onError.
            throw new RuntimeException(e);
        }

        return eventTypeQueryResultSet;


    }

    /**
     * Returns Single.error with the recorded failure if there is one, otherwise Single.just with
     * the list, which is empty when the facility has no mappings.
     */
    public Single<List<EventType>> getEventTypesData() {

        Database database=CouchDataBaseManager.getInstance().getDatabase();

        ArrayList<EventType> eventTypeQueryResultSet = new ArrayList<>();
        // A one-element array lets the anonymous observer record a failure that this method reads
        // after subscribe returns.
        final Throwable[] queryError = new Throwable[1];
        Expression whereClause = Expression.property("documentType").equalTo(Expression.string("eventType"));
        Expression sortField = Expression.property("id");

        // No scheduler is applied, so subscribe runs the mapping query, the event type query and
        // the callbacks before it returns; the checks after it depend on that.
        Observable.defer(() -> Observable.fromIterable(getEventTypeFacilityMappingData()))
                .map(id -> {
                    return Expression.string(id);})
                .toList()
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        queryError[0] = e;
                    }

                    @Override
                    public void onSuccess(List<Expression> expList) {

                        // Zero mapped ids ends here with an empty result. Example: mappings for
                        // event types 3 and 7 give the string expressions "3" and "7", so the
                        // clause becomes id IN ("3","7") AND documentType = eventType.
                        Expression[] whereIds = new Expression[expList.size()];
                        expList.toArray(whereIds);
                        if (whereIds.length == 0) {
                            return;
                        }

                        From from = QueryBuilder.select(SelectResult.all()).from(DataSource.database(database));
                        Expression cl = sortField.in(whereIds).and(whereClause);
                        Query  mQuery = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), cl, from)
                                .orderBy(Ordering.property("event_type")
                                .ascending());

                        try {
                            for (Result result : mQuery.execute()) {
                                ObjectMapper objectMapper = new ObjectMapper();
                                Dictionary docProps = result.getDictionary(database.getName());
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                EventType eventType = objectMapper.convertValue(docProps.toMap(),EventType.class);
                                eventTypeQueryResultSet.add(eventType);
                            }
                        } catch (CouchbaseLiteException e) {

                            e.printStackTrace();
                            // The failure is only recorded here. Rows already added stay in the
                            // list, but the method then returns Single.error instead of that list.
                            queryError[0] = e;
                        }

                    }
                });

        if (queryError[0] != null) {
            return Single.error(queryError[0]);
        }
        return Single.just(eventTypeQueryResultSet);
    }
}
