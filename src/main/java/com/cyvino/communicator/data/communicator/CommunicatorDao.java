/*
 * Runs Couchbase Lite queries against the shared database for communicator-related documents.
 * These cover the location and section ids assigned to a communicator in a facility, the
 * communicator ids mapped to the selected facility, and communicator rows looked up by id. The ids
 * returned by getCommunicatorFacilityMappings feed getCommunicatorsFromDb. getCommunicatorsList
 * calls getLocationsData for each row, and getLocationsData in turn calls
 * getCommunicatorAssignedToLocationsList. The Single and Observable methods build and run their
 * query only when subscribed, and every subscription runs it again; the plain methods query at
 * once on the calling thread. The selected facility id comes from Pref and is passed through
 * StringSanitizer.decrypt before use.
 */
package com.cyvino.communicator.data.communicator;

import android.text.TextUtils;

import app.core.common.functions.mappers.ExpressionMappers;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class CommunicatorDao {

    /**
     * Database handle taken once from the CouchDataBaseManager singleton at construction;
     * getLocationsData fetches its own handle from the same singleton instead.
     */
    private final Database database;

    public CommunicatorDao() {
        this.database = CouchDataBaseManager.getInstance().getDatabase();
    }

         /**
         * Get list of assign locations for particular device in DB
         * @return list of location ids
         */
        public Single<ArrayList<Long>> getCommunicatorAssignedToLocations(long deviceId, long facilityId) {
            // The filter keeps communicatorAssignedLocationMapping documents whose facility_id and
            // communicator_id equal the given numbers and whose is_deleted is 0. Each subscriber
            // gets a freshly built list.
            Single<ArrayList<Long>> singleObservable =
                    Single.create(e -> {
                        ArrayList<Long> sectionIdsList = new ArrayList<>();
                        Expression mDocumentType = Expression.property("documentType")
                                .equalTo(Expression.string("communicatorAssignedLocationMapping"));

                        Expression mDeviceId = Expression.property("communicator_id")
                                .equalTo(Expression.longValue(deviceId));

                        Expression mFacilityId = Expression.property("facility_id")
                                .equalTo(Expression.longValue(facilityId));

                        Expression is_deleted = Expression.property("is_deleted")
                                .equalTo(Expression.intValue(0));

                        Query query = QueryBuilder.select(SelectResult.expression(Expression.property("location_id")))
                                .from(DataSource.database(database))
                                .where(mDocumentType
                                        .and(mFacilityId)
                                        .and(mDeviceId)
                                        .and(is_deleted)
                                );
                        // No result is delivered if the subscriber has already disposed. A query
                        // failure is logged and then passed to onError.
                        try {

                            for (Result result : query.execute()) {
                                // Column 0 is the only selected column, location_id; Couchbase
                                // Lite's getLong reads a missing or non-numeric value as 0.
                                sectionIdsList.add(result.getLong(0));
                            }
                            if(!e.isDisposed())
                                e.onSuccess(sectionIdsList);

                        } catch (CouchbaseLiteException ex) {
                            ex.printStackTrace();
                            e.onError(ex);
                        }
                    });
            return singleObservable;
        }

    /**
     * Synchronous version of getCommunicatorAssignedToLocations with the same filter. On a query
     * error it logs and returns whatever was collected, usually an empty list, rather than
     * signalling failure, so callers cannot tell no assignments from a failed query.
     */
    public ArrayList<Long> getCommunicatorAssignedToLocationsList(long deviceId, long facilityId) {

        ArrayList<Long> sectionIdsList = new ArrayList<>();
        Expression mDocumentType = Expression.property("documentType")
                .equalTo(Expression.string("communicatorAssignedLocationMapping"));

        Expression mDeviceId = Expression.property("communicator_id")
                .equalTo(Expression.longValue(deviceId));

        Expression mFacilityId = Expression.property("facility_id")
                .equalTo(Expression.longValue(facilityId));

        Expression is_deleted = Expression.property("is_deleted")
                .equalTo(Expression.intValue(0));

        Query query = QueryBuilder.select(SelectResult.expression(Expression.property("location_id")))
                .from(DataSource.database(database))
                .where(mDocumentType
                        .and(mFacilityId)
                        .and(mDeviceId)
                        .and(is_deleted)
                );
        try {

            for (Result result : query.execute()) {
                sectionIdsList.add(result.getLong(0));
            }

        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();

        }

        return sectionIdsList;
    }


    /**
     * Get list of assign sections for particular device in DB
     * @return list of section ids
     */
      public Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long deviceId, long facilityId) {
        // Same pattern as getCommunicatorAssignedToLocations, but it matches
        // communicatorAssignedSectionMapping documents and selects section_id, which is read as 0
        // when missing or not numeric.
        Single<ArrayList<Long>> singleObservable =
                          Single.create(new SingleOnSubscribe<ArrayList<Long>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<Long>> e) {
                ArrayList<Long> sectionIdsList = new ArrayList<>();
                Expression mDocumentType = Expression.property("documentType")
                        .equalTo(Expression.string("communicatorAssignedSectionMapping"));

                Expression mDeviceId = Expression.property("communicator_id")
                        .equalTo(Expression.longValue(deviceId));

                Expression mFacilityId = Expression.property("facility_id")
                        .equalTo(Expression.longValue(facilityId));

                Expression is_deleted = Expression.property("is_deleted")
                        .equalTo(Expression.intValue(0));

                Query query = QueryBuilder.select(SelectResult.expression(Expression.property("section_id")))
                        .from(DataSource.database(database))
                        .where(mDocumentType
                                .and(mFacilityId)
                                .and(mDeviceId)
                                .and(is_deleted)
                        );
                try {

                    for (Result result : query.execute()) {
                        sectionIdsList.add(result.getLong(0));
                    }

                    if (!e.isDisposed())
                        e.onSuccess(sectionIdsList);

                } catch (CouchbaseLiteException ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        });
        return singleObservable;
    }


    /**
     * Returns the communicator ids mapped to the selected facility, already wrapped as Expression
     * values ready for an IN clause. Here facility_id is compared as a string after the stored
     * preference is decrypted. On a query error it logs and returns the ids collected so far.
     */
    public List<Expression> getCommunicatorFacilityMappings() {
        List<Expression> idsArray = new ArrayList<>();

        Expression mDocumentType = Expression.property("documentType")
                .equalTo(Expression.string("communicatorFacilityMapping"));

        Expression mFacilityId = Expression.property("facility_id")
                .equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));

        From from = QueryBuilder.select(SelectResult.property("communicator_id"))
                .from(DataSource.database(database));

        // The WHERE clause is built by BundleUtils.whereAndPropertyEquals from the is_deleted
        // property, the value 0 and the document-type and facility condition.
        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"),
                mDocumentType.and(mFacilityId), from);


        try {

            for (Result result : query.execute()) {

                // Each numeric id is turned into its decimal text, e.g. 42 becomes
                // Expression.value("42"), so it matches string-valued id properties; a missing id
                // becomes "0".
                idsArray.add(Expression.value(String.valueOf(result.getLong(0))));
            }

        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();
        }
        return idsArray;
    }

    /**
     * Emits one AssignedToModel for each non-deleted communicator document whose id is in idq,
     * then completes. idq is read only at subscription, so changes made to the list before
     * subscribing are seen.
     */
    public Observable<AssignedToModel> getCommunicatorsFromDb(List<Expression> idq) {
        Observable<AssignedToModel> communicatorList =
                new ObservableCreate<>(new ObservableOnSubscribe<AssignedToModel>() {

                    @Override
                    public void subscribe(ObservableEmitter<AssignedToModel> e) {
                        Expression mDocumentType = Expression.property("documentType")
                                .equalTo(Expression.string("communicator"));


                        Expression mcommunicatorId = Expression.property("id");

                        // The list is copied into an array because Expression.in takes its values
                        // as an array.
                        Expression[] mid = new Expression[idq.size()];
                        idq.toArray(mid);


                        // Results are read by position, so this select order fixes the indexes
                        // used below: 0 is id and 1 is communicator_name.
                        From from = QueryBuilder.select(SelectResult.property("id"),
                                SelectResult.property("communicator_name"),
                                SelectResult.property("device_type"),
                                SelectResult.property("status"))
                                .from(DataSource.database(database));

                        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"),
                                mcommunicatorId.in(mid).and(mDocumentType), from);


                        try {
                            ResultSet rs = query.execute();


                            for (Result result : rs) {
                                AssignedToModel assignedToModel = new AssignedToModel();
                                assignedToModel.setId(result.getString(0));
                                assignedToModel.setValue(result.getString(1));
                                // Display fields are constants, so every entry gets the same icon,
                                // stays visible and starts unselected and unchecked.
                                assignedToModel.setIsFontAwesomeIcon("1");
                                assignedToModel.setIcon("fas fa-mobile-alt");
                                assignedToModel.setVisible(true);
                                assignedToModel.setIsSelected(false);
                                assignedToModel.setIsChecked(false);
                                assignedToModel.setType("DEVICES");

                                e.onNext(assignedToModel);
                            }

                            // Completion follows the last row. A failure in execute reaches
                            // onError before any item has been emitted.
                            e.onComplete();
                        } catch (CouchbaseLiteException ex) {
                            e.onError(ex);

                        }
                    }
                });
        return communicatorList;
    }

    /**
     * Unlike getCommunicatorsFromDb, this collects every match into one list, emits that list once
     * and then completes; no match still emits an empty list. Each row triggers getLocationsData,
     * which runs two more queries, so cost grows with the number of communicators.
     */
    public Observable<ArrayList<Communicator>> getCommunicatorsList(List<Expression> idq) {
        Observable<ArrayList<Communicator>> communicatorList =
                new ObservableCreate<>(new ObservableOnSubscribe<ArrayList<Communicator>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<Communicator>> e) {
                        Expression mDocumentType = Expression.property("documentType")
                                .equalTo(Expression.string("communicator"));


                        Expression mcommunicatorId = Expression.property("id");

                        Expression[] mid = new Expression[idq.size()];
                        idq.toArray(mid);


                        From from = QueryBuilder.select(SelectResult.property("id"),
                                SelectResult.property("communicator_name"))
                                .from(DataSource.database(database));

                        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"),
                                mcommunicatorId.in(mid).and(mDocumentType), from);


                        try {
                            ResultSet rs = query.execute();

                            ArrayList<Communicator> communicatorsList = new ArrayList<>();
                            for (Result result : rs) {

                                Communicator communicator = new Communicator();
                                communicator.setId(result.getString(0));
                                communicator.setCommunicatorName(result.getString(1));
                                // The text id is parsed back to a long for the location lookup. A
                                // null or non-numeric id throws NumberFormatException, which
                                // ObservableCreate delivers to the subscriber as onError.
                                communicator.setAssignLocation(getLocationsData(Long.valueOf(result.getString(0))));

                                communicatorsList.add(communicator);

                            }

                            e.onNext(communicatorsList);
                            e.onComplete();
                        } catch (CouchbaseLiteException ex) {
                            e.onError(ex);

                        }
                    }
                });
        return communicatorList;
    }

    /**
     * Builds a comma-separated list of location names for the communicator in the selected
     * facility. It keeps only non-deleted location documents with ims equal to 1 that also meet
     * the BundleUtils.andPropertyEquals condition on the communicator property with value 1. It
     * returns an empty string when nothing matches or the query fails.
     */
    public String getLocationsData(long communicatorId) {
        String locationsName = "";
        Expression mDocumentType = Expression.property("ims")
                .equalTo(Expression.intValue(1));

        // The selected facility id is decrypted and parsed as a long. A value that is not numeric
        // throws NumberFormatException out of this method; inside getCommunicatorsList that
        // exception ends the stream with onError.
        Expression mFacilityId = Expression.property("facility_id")
                .equalTo(Expression.longValue(Long.valueOf(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))));

        Expression assignedToPermissions = BundleUtils.andPropertyEquals(1,
                Expression.property("communicator"),
                mDocumentType);

        List<Long> locations = getCommunicatorAssignedToLocationsList(communicatorId,
                Long.valueOf(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
        // Each assigned location id becomes a string expression, e.g. 12 becomes "12", to match
        // location ids stored as text. The chain runs over an in-memory list, so blockingGet
        // returns at once with the array built by ExpressionMappers.TO_ARRAY.
        Expression[] mid = Observable.fromIterable(locations)
                .map(new Function<Long, Expression>() {
                    @Override
                    public Expression apply(Long assignedId) throws Exception {
                        return Expression.string(String.valueOf(assignedId));
                    }
                }).toList()
                .map(ExpressionMappers.TO_ARRAY).blockingGet();

        Database db = CouchDataBaseManager.getInstance().getDatabase();
        Expression document_type = Expression.property("documentType")
                .equalTo(Expression.string("location"));

        Expression mLocationId = Expression.property("id")
                .in(mid);

        From from = QueryBuilder.select(SelectResult.property("location_name"))
                .from(DataSource.database(db));

        Query jsonDeserializerObjectQuery = from.where(document_type
                .and(mLocationId)
                .and(mFacilityId)
                .and(Expression.property("is_deleted")
                        .equalTo(Expression.intValue(0)))
                .and(assignedToPermissions));

        try {
            ResultSet result = jsonDeserializerObjectQuery.execute();


            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
            StringBuilder sb = new StringBuilder();
            // Worked example: the names Lobby and Gate 2 build "Lobby, Gate 2, ", and trimming two
            // characters gives "Lobby, Gate 2". A null location_name is appended as the text
            // "null".
            for (Result json : result) {
                sb.append(json.getString(0));
                sb.append(", ");

            }
            locationsName = sb.toString();
            // drop the trailing ", " separator
            if (!TextUtils.isEmpty(locationsName)){
                locationsName = locationsName.substring(0,locationsName.length()-2);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return locationsName;
    }

}
