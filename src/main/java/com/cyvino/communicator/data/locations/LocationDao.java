/*
 * Reads location documents from the main Couchbase Lite database and converts each result into a
 * Location with Jackson. The list is sorted with NaturalOrderSort and delivered through RxJava.
 * queryLocations builds its where clause from facility ids, an optional role expression, a
 * not-deleted expression and the user's login type. getLocationsData wraps queryLocations in an
 * Observable that runs it once per subscription. getLocations runs a simpler query, document type
 * plus one filter and only the requested columns, inside a Single. Both query paths dispose the
 * shared mCompositeDisposable once the results are read.
 */
package com.cyvino.communicator.data.locations;

import com.cyvino.communicator.data.utility.ExpressionArrayMapper;
import app.core.main.features.locations.ExpressionMapper;

import com.cyvino.communicator.NaturalOrderSort;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.locations.models.Location;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.BundleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /*Query location*/
    public void queryLocations(ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, ObservableEmitter<List<Location>> emitter) {

        // Maps each facility id to an Expression with ExpressionMapper.toExpression, collects them
        // and turns the list into an array with ExpressionArrayMapper. blockingGet makes the array
        // ready before the query is built.
        Expression[] facilityExpressionsArray = BundleUtils.fromIterable(facilityIds, "source is null", facilityIds).map(ExpressionMapper.toExpression).toList().map(ExpressionArrayMapper.INSTANCE).blockingGet();

        Database database = CouchDataBaseManager.getInstance().getDatabase();

        ArrayList<Location> locationList = new ArrayList<>();

        Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("location"));
        Expression facilityExpression = Expression.property("facility_id").in(facilityExpressionsArray);

        Query query;
        // There are three query shapes. With no role and a Web login,
        // BundleUtils.whereAndPropertyEquals gets 0, is_deleted and the type-and-facility
        // condition, and notDeletedExpression is not used. With no role and any other login,
        // is_deleted = 0 and notDeletedExpression are both ANDed in. With a role, the is_deleted
        // condition is built by BundleUtils.andPropertyEquals and then joined with roleExpression
        // for Web logins, or with notDeletedExpression otherwise.
        if (roleExpression == null) {
            if (BundleUtils.isUserLoginType("Web")) {
                query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), typeExpression.and(facilityExpression), QueryBuilder.select(SelectResult.all()).from(DataSource.database(database)));
            } else {
                query = QueryBuilder.select(SelectResult.all())
                        .from(DataSource.database(database))
                        .where(typeExpression
                                .and(facilityExpression)
                                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0))).and(notDeletedExpression));
            }
        } else {
            query = QueryBuilder.select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), typeExpression.and(facilityExpression)).and(BundleUtils.isUserLoginType("Web") ? roleExpression : notDeletedExpression));
        }

        try {
            // SelectResult.all nests each document's properties under the database name, which is
            // why the loop reads result.getDictionary(database.getName()).
            ResultSet loactionResultSet = query.execute();

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown fields are ignored, so documents with extra properties still convert to
            // Location.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (Result result : loactionResultSet) {
                locationList.add(objectMapper.convertValue(result.getDictionary(database.getName()).toMap(), Location.class));
            }
        } catch (CouchbaseLiteException e) {
            // On a query error the error is passed to the stream and nothing is emitted.
            e.printStackTrace();
            // The return stops sorting and emitting, so a failed query gives the subscriber
            // onError only.
            emitter.onError(e);
            return;
        }

        mCompositeDisposable.dispose();

        NaturalOrderSort.sort(locationList);
        // On success the subscriber gets exactly one sorted list, followed by completion.
        emitter.onNext(locationList);
        emitter.onComplete();
    }

    /**
     * Single.create defers the query until subscription. The select lists only selectResults, so
     * result.toMap holds those columns at the top level and is converted directly, with no nesting
     * under the database name. For example, selecting property "name" gives {"name": ...}.
     */
    public Single<ArrayList<Location>> getLocations(Expression notDeletedExpression, SelectResult... selectResults) {
        return Single.create(emitter -> {
            Database database = CouchDataBaseManager.getInstance().getDatabase();

            ArrayList<Location> locationList = new ArrayList<>();

            Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("location"));

            Query query = QueryBuilder.select(selectResults)
                    .from(DataSource.database(database))
                    .where(typeExpression.and(notDeletedExpression));

            try {
                ResultSet loactionResultSet = query.execute();

                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                for (Result result : loactionResultSet) {
                    locationList.add(objectMapper.convertValue(result.toMap(), Location.class));
                }

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();

                emitter.onError(e);
            }

            mCompositeDisposable.dispose();

            NaturalOrderSort.sort(locationList);

            emitter.onSuccess(locationList);
        });
    }

    public Observable<List<Location>> getLocationsData(ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression) {
        // No scheduler is set here, so queryLocations runs on whatever thread subscribes.
        ObservableOnSubscribe<List<Location>> subscribe = emitter -> queryLocations(facilityIds, roleExpression, notDeletedExpression, emitter);

        return new ObservableCreate<>(subscribe);
    }
}
