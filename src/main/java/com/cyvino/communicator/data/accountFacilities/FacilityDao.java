/*
 * Reads facility documents from the Couchbase Lite database held by CouchDataBaseManager. Each
 * query matches documentType "facility", hands the status property with 1 and is_deleted with 0 to
 * BundleUtils helpers that combine them with that condition, and orders the results by
 * facility_name ascending. Each row is converted to a Facility with Jackson. getFacility runs its
 * query as soon as it is called and wraps the result; getSelectedFacility defers its query until
 * subscription and also filters on the facility id stored in Pref.
 */
package com.cyvino.communicator.data.accountFacilities;

import com.cyvino.communicator.data.base.BaseDao;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.accountFacilities.models.Facility;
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
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

public class FacilityDao extends BaseDao {

    public Single<List<Facility>> getFacility() {

        // The query below runs at call time on the caller's thread, before any subscriber exists;
        // Single.just only replays the finished list, so subscribeOn downstream moves only the
        // emission.
        Database database = CouchDataBaseManager.getInstance().getDatabase();

        List<Facility> facilities = new ArrayList<>();

        Expression documentTypeExpression = Expression.property("documentType")
                .equalTo(Expression.string("facility"));

        From from = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database));

        Expression documentTypeCondition = BundleUtils.andPropertyEquals(1, Expression.property("status"), documentTypeExpression);
        Query query = BundleUtils
                .whereAndPropertyEquals(0, Expression.property("is_deleted"), documentTypeCondition, from)
                .orderBy(Ordering.property("facility_name").ascending());

        try {
            // With SelectResult.all(), each row nests the whole document under the database name,
            // which is why the dictionary is fetched by database.getName().
            for (Result result : query.execute()) {
                ObjectMapper mapper = new ObjectMapper();
                Dictionary facilityDictionary = result.getDictionary(database.getName());
                // Unknown properties are ignored, so document keys that Facility does not declare,
                // such as documentType, do not fail the conversion.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                Facility facility = mapper.convertValue(facilityDictionary.toMap(), Facility.class);
                facilities.add(facility);
            }
        } catch (CouchbaseLiteException e) {
            // The exception is swallowed, so the Single still succeeds, with whatever rows were
            // added before the failure (possibly none), and never reaches onError.
            e.printStackTrace();
        }

        return Single.just(facilities);
    }

    public Single<List<Facility>> getSelectedFacility() {
        // The query runs inside subscribeActual, so it executes on whichever scheduler the
        // subscriber chooses, and it runs again on each subscription.
        return new Single<List<Facility>>() {
            @Override
            public void subscribeActual(SingleObserver<? super List<Facility>> observer) {
                Database database = CouchDataBaseManager.getInstance().getDatabase();

                List<Facility> facilities = new ArrayList<>();

                Expression documentTypeExpression = Expression.property("documentType")
                        .equalTo(Expression.string("facility"));

                From from = QueryBuilder.select(SelectResult.all())
                        .from(DataSource.database(database));

                // The stored selected facility id is passed through StringSanitizer.decrypt before
                // being compared as a string with the document's "id" property.
                Expression documentTypeCondition = Expression.property("id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
                // documentType and id are combined first; the status and is_deleted conditions
                // then wrap this pair.
                documentTypeCondition = documentTypeExpression.and(documentTypeCondition);
                documentTypeCondition = BundleUtils.andPropertyEquals(1, Expression.property("status"), documentTypeCondition);
                Query query = BundleUtils
                        .whereAndPropertyEquals(0, Expression.property("is_deleted"), documentTypeCondition, from)
                        .orderBy(Ordering.property("facility_name").ascending());

                try {
                    ResultSet results = query.execute();
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    for (Result result: results) {
                        Dictionary facilityDictionary = result.getDictionary(database.getName());
                        Facility facility = mapper.convertValue(facilityDictionary.toMap(), Facility.class);
                        facilities.add(facility);
                    }

                    // No matching document gives onSuccess with an empty list, not an error.
                    observer.onSuccess(facilities);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                    // Unlike getFacility, a query failure reaches the observer through onError.
                    observer.onError(e);
                }
            }
        };
    }
}
