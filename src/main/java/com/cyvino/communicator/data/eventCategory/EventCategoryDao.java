/*
 * Reads event categories for the currently selected facility from the local Couchbase Lite
 * database in two steps. A first query collects the event category ids that
 * eventCategoryFacilityMapping documents link to that facility. Those ids then select
 * eventCategory documents in a second query. Both public methods run this chain through RxJava
 * without a scheduler, so it finishes on the calling thread before the method returns. Result
 * documents are converted to model classes with Jackson, with unknown properties ignored.
 */
package com.cyvino.communicator.data.eventCategory;

import com.cyvino.communicator.data.base.BaseDao;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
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

public class EventCategoryDao extends BaseDao {

    /**
     * Returns, as strings, the event category ids of every mapping document whose facility_id
     * equals the selected facility; a facility with no mappings gives an empty list. The stored
     * facility id is decrypted and parsed to a long first, so a decrypted value that is not a
     * number makes Long.parseLong throw before any query runs. A CouchbaseLiteException during
     * execution is rethrown wrapped in a RuntimeException.
     */
    private ArrayList<String> getEventCategoryFacilityMappingData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();

        ArrayList<String> facilityOptionArrayList = new ArrayList<String>();
        Expression eventCategoryDocTypeExpression = Expression.property("documentType").equalTo((Expression.string("eventCategoryFacilityMapping")));

        Query query = QueryBuilder
                .select(SelectResult.all())
                .from(DataSource.database(database))
                .where(eventCategoryDocTypeExpression.and(Expression.property("facility_id").equalTo((Expression.longValue(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))))));
        try {
            for (Result result : query.execute()) {
                ObjectMapper mapper = new ObjectMapper();
                // SelectResult.all() nests each document under the database name, so the
                // document's properties are read from the dictionary stored under that key.
                Dictionary dictionary = result.getDictionary(database.getName());
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                EventCategoryFacilityMapping eventCategoryFacilityMappingModel = mapper.convertValue(dictionary.toMap(), EventCategoryFacilityMapping.class);
                // Example: a mapping whose event category id is 12 adds the string 12.
                facilityOptionArrayList.add(String.valueOf(eventCategoryFacilityMappingModel.getEventCategoryId()));
            }
        } catch (
                CouchbaseLiteException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return facilityOptionArrayList;
    }

    /**
     * Builds the category list for the selected facility, keeping only records whose is_deleted
     * equals 0 and sorting them by category_name ascending. Example: mappings with ids 3 and 7
     * lead to a query for eventCategory documents whose id is one of those two values. If the
     * facility has no mappings, an empty list is returned without a second query. A failure in
     * either query makes the returned Single an error instead.
     */
    public Single<List<EventCategory>> getEventCategoryData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<EventCategory> styleDataList = new ArrayList<>();
        // One-element array so the anonymous observer can record an error for the enclosing method
        // to read afterwards; a plain local variable cannot be assigned from inside the observer.
        final Throwable[] queryError = new Throwable[1];

        Expression eventCategoryDocumentTypeExpression = Expression.property("documentType").equalTo((Expression.string("eventCategory")));
        Expression eventCategoryIdArrayExpressionProperty = Expression.property("id");
        // defer postpones the ids query until subscription, so anything it throws (the wrapped
        // database error or an unparsable facility id) arrives in onError instead of escaping this
        // method. Because no scheduler is involved, the chain has completed by the time subscribe
        // returns.
        Observable.defer(() -> Observable.fromIterable(getEventCategoryFacilityMappingData())).map(Expression::string).toList().subscribe(
                new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        queryError[0] = e;

                    }

                    @Override
                    public void onSuccess(List<Expression> eventCategoryIdArray) {
                        Expression[] convertEventCategoryArray = new Expression[eventCategoryIdArray.size()];
                        eventCategoryIdArray.toArray(convertEventCategoryArray);
                        if (convertEventCategoryArray.length == 0) {
                            return;
                        }
                        From eventCategoryTable = QueryBuilder
                                .select(SelectResult.all())
                                .from(DataSource.database(database));

                        // The id filter and the document type filter are combined first; the
                        // is_deleted condition is added to them in the next step.
                        Expression compoundWhereCondition = (eventCategoryIdArrayExpressionProperty.in(convertEventCategoryArray)).and(eventCategoryDocumentTypeExpression);

                        // The is_deleted check against 0 is joined to the compound condition
                        // through BundleUtils.whereAndPropertyEquals.
                        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), compoundWhereCondition, eventCategoryTable)
                                .orderBy(Ordering.property("category_name").ascending());

                        try {
                            for (Result result : query.execute()) {
                                ObjectMapper typeMap = new ObjectMapper();
                                Dictionary dictionary1 = result.getDictionary(database.getName());

                                typeMap.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                EventCategory eventCategory = typeMap.convertValue(dictionary1.toMap(), EventCategory.class);
                                styleDataList.add(eventCategory);
                            }
                        } catch (CouchbaseLiteException ex) {
                            ex.printStackTrace();
                            queryError[0] = ex;
                        }
                    }
                });
        // Read only after subscribe has returned, which works because the chain above ran
        // synchronously.
        if (queryError[0] != null) {
            return Single.error(queryError[0]);
        }
        return Single.just(styleDataList);
    }

    /**
     * Uses the same two-step lookup as getEventCategoryData, but without the is_deleted filter or
     * the ordering. Errors from either query are only printed, so a failed query gives an empty
     * list instead of an error.
     */
    public ArrayList<EventCategory> getEventCategoryEventTypeData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<EventCategory> styleDataList = new ArrayList<>();

        Expression eventCategoryDocumentTypeExpression = Expression.property("documentType").equalTo((Expression.string("eventCategory")));
        Expression eventCategoryIdArrayExpressionProperty = Expression.property("id");
        Observable.defer(() -> Observable.fromIterable(getEventCategoryFacilityMappingData())).map(Expression::string).toList().subscribe(
                new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onSuccess(List<Expression> eventCategoryIdArray) {
                        Expression[] convertEventCategoryArray = new Expression[eventCategoryIdArray.size()];
                        eventCategoryIdArray.toArray(convertEventCategoryArray);
                        if (convertEventCategoryArray.length == 0) {
                            return;
                        }

                        Expression compoundWhereCondition = (eventCategoryIdArrayExpressionProperty.in(convertEventCategoryArray)).and(eventCategoryDocumentTypeExpression);
                        Query query = QueryBuilder
                                .select(SelectResult.all())
                                .from(DataSource.database(database))
                                .where(compoundWhereCondition);

                        try {
                            for (Result result : query.execute()) {
                                ObjectMapper typeMap = new ObjectMapper();
                                Dictionary dictionary1 = result.getDictionary(database.getName());

                                typeMap.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                EventCategory eventCategory = typeMap.convertValue(dictionary1.toMap(), EventCategory.class);
                                styleDataList.add(eventCategory);
                            }
                        } catch (CouchbaseLiteException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return styleDataList;
    }
}
