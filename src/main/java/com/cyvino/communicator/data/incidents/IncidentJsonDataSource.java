/*
 * Loads incident records from a JSON file into the local Couchbase Lite database.
 * getIncidentDetails wraps the import in an Observable that, on subscription, opens the file in
 * dirPath and passes its reader to deleteInsertJsonData. That method first deletes the stored
 * documents of the given type whose is_sync is the string "0", then calls parseJson. parseJson
 * streams the file one element at a time, turns each element into a map with pending and
 * media-sync flags set, and saves it as its own document. The Observable emits only an empty list;
 * the imported data is read back from the database.
 */
package com.cyvino.communicator.data.incidents;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.core.common.reactive.mappers.ResultFunctions;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncidentJsonDataSource extends BaseCsvDataSource implements
        IncidentDataSource {

    /**
     * Appended to dirPath with a "/" separator, so the path "/data/in" becomes
     * "/data/in/ims_incident.json".
     */
    private final String INCIDENT_DETAILS_FILE_NAME = "ims_incident.json";

    @Override
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> clazz) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        if(reader == null) return;
        ObjectMapper mapper;
        // Try-with-resources closes the parser; under Jackson's default settings closing the
        // parser also closes the reader it was built on.
        try (JsonParser parser = new JsonFactory().createParser(reader)) {
            mapper = new ObjectMapper();
            // Unknown keys are tolerated for any target class; IncidentDetails would keep them
            // through its any-setter in any case.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
            parser.setCodec(mapper);
            // Moves the parser onto the first token so the loop's hasMoreElements check starts at
            // the opening of the data.
            parser.nextToken();

            while (hasMoreElements(parser)) {
                // Each record has its own try, so a record that fails to read, cast or save is
                // printed and skipped without stopping the import of later records.
                try {
                    // The cast ties this method to IncidentDetails; any other class throws
                    // ClassCastException, which the per-record catch absorbs.
                    IncidentDetails incidentDetails = (IncidentDetails) parser.readValueAs(clazz);
                    incidentDetails.regenerateIncidentDeviceUniqueId();
                    // convertValue goes through the Jackson annotations, so the map uses the JSON
                    // keys ("status", "is_pending" and so on) plus any extra keys kept from the
                    // file.
                    HashMap map = mapper.convertValue(incidentDetails, HashMap.class);
                    // status is an int field, so it arrives as an Integer; a record with status 4
                    // gets is_pending 1, and a record with status 2 gets 0.
                    int statusCode = (int) map.get("status");
                    // incidents with status 4 are stored as pending
                    if (statusCode == 4) {
                        map.put("is_pending", 1);
                    } else {
                        map.put("is_pending", 0);
                    }
                    // Overrides whatever the file said with the integer 0, marking the record's
                    // media as not yet synced.
                    map.put("is_media_sync", 0);
                    // Couchbase Lite saves with last-write-wins by default, so a document id that
                    // already exists is replaced rather than duplicated.
                    MutableDocument mutableDocument = new MutableDocument(incidentDetails.getDocumentId());
                    mutableDocument.setData(map);
                    database.save(mutableDocument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <E extends BaseDocument> void deleteInsertJsonData(String documentType, Reader reader, Class<E> clazz) {
        // Checking the reader before the delete query means that when no file is available, the
        // local documents are left in place instead of being removed with nothing to replace them.
        if (reader == null) return;
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        Expression whereExpression = Expression.property("documentType")
                .equalTo(Expression.string(documentType));
        // The comparison is typed, so only documents storing is_sync as the string "0" are
        // selected; documents with "1" or a non-string value are kept.
        Expression whereExpressionSyncStatus = Expression.property("is_sync")
                .equalTo(Expression.string("0"));
        Query incidentsQuery = QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(whereExpression.and(whereExpressionSyncStatus));
        try {
            // fromIterable with no scheduler runs the deletes on the calling thread, so every one
            // finishes before parseJson starts saving; a query failure skips the deletes but still
            // imports.
            Observable.fromIterable(incidentsQuery.execute())
                    .map(ResultFunctions.idMapper)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String documentId) throws CouchbaseLiteException {
                            Document document = database.getDocument(documentId);
                            // A document can disappear between the query and this lookup, so a
                            // null result is skipped.
                            if (document != null) {
                                database.delete(document);
                            }
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        parseJson(reader, clazz);
    }

    @Override
    public Observable<List<IncidentDetails>> getIncidentDetails(String dirPath) {
        // The body runs on the subscribing thread, once for each subscription, so subscribing
        // twice repeats the delete and import.
        ObservableOnSubscribe<List<IncidentDetails>> incidentObservableOnSubscribe = new ObservableOnSubscribe<List<IncidentDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IncidentDetails>> emitter) {
                deleteInsertJsonData(IncidentDetails.DOCUMENT_TYPE, getReader (dirPath+"/"+INCIDENT_DETAILS_FILE_NAME), IncidentDetails.class);
                // The emitted list is always empty, so a subscriber learns only that the import
                // finished, not what it loaded.
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        };
        return new ObservableCreate<>(incidentObservableOnSubscribe);
    }

    @Override
    public void newIncident(Incident incident) {

    }

    @Override
    public void updateIncident(Incident incident) {

    }

    @Override
    public void deleteIncident(long id) {

    }

    @Override
    public void deleteDraftIncidents() {

    }

    @Override
    public Observable<Integer> getMyIncidentCount() {
        return null;
    }

    @Override
    public Observable<LinkedHashMap<String, Integer>> getIncidentCountMap() {
        return null;
    }

    @Override
    public Single<ArrayList<ResultSet>> getIncidentsData(Expression expressionList, ArrayList<String> select) {
        return null;
    }

    @Override
    public Single<List<Result>> getIncidentsDataForLink(Expression expressionList,
                                                   ArrayList<HashMap<String, Object>> listAdapterData) {
        return null;
    }

    @Override
    public void getIncidents(Context activity, LoadIncidentCallbacks callback) {

    }

    @Override
    public Observable<IncidentDetails> getIncidentDetailsDocument(String incidentId) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> loadIncidentDetails(final String incidentId) {
        return null;
    }

    @Override
    public Single<IncidentDetails> lockUnLockIncident(String incidentId, int status) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> deleteOrRevertIncident(String incidentId, int status) {
        return null;
    }

    @Override
    public void saveIncident(IncidentDetails incidentDetails, OnIncidentSaveCallback onIncidenatSaveCallback) {

    }

    @Override
    public void deleteIncidentAssociatedMappingDraft(MutableDocument mutableDocument, boolean isForEdit, int formCount) {

    }

    @Override
    public Observable<IncidentDetails> revertIncident(String incidentId) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> approveDenyIncident(String status, int incidentApprovalStatus) {
        return null;
    }


    @Override
    public void removeRecentlyViewedIncidentsTime() {

    }

    @Override
    public Observable<ArrayList<HashMap>> getRecentIncidents(String value, ArrayList<String> select) {
        return null;
    }

    @Override
    public void saveRecentlyViewedIncidentsTime(String id) {

    }

    @Override
    public Single<IncidentQueueColumns> getIncidentQueueColumns() {
        return null;
    }
}
