/*
 * Imports requests from a JSON file into the local Couchbase Lite database, replacing copies that
 * are not yet synced. getRequestDetails opens the file when subscribed and hands it to
 * deleteInsertJsonData. That method first deletes the stored documents of the given type whose
 * is_sync is "0". It then calls parseJson, which streams the file, binds each element to the
 * requested class and saves it as a document.
 */
package com.cyvino.communicator.data.requests;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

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
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RequestJsonDataSource extends BaseCsvDataSource implements RequestDataSource {
    /**
     * Joined to the directory with a slash; for example, a dirPath of import reads
     * import/rt_request.json.
     */
    private final String REQUEST_DETAILS_FILE_NAME = "rt_request.json";

    @Override
    public void saveRequest(RequestDetails requestDetails, OnRequestSaveCallback requestSaveCallback) {

    }

    @Override
    public Observable<List<RequestDetails>> getRequestDetails(String dirPath) {

        // The import runs at subscription, not when this method is called. The stream then emits
        // one empty list and completes, so subscribers learn only that the import finished.
        // Per-record failures inside parseJson are printed rather than sent as errors.
        return new ObservableCreate<>(emitter -> {
            deleteInsertJsonData(RequestDetails.DOCUMENT_TYPE, getReader(dirPath + "/" + REQUEST_DETAILS_FILE_NAME), RequestDetails.class);
            emitter.onNext(Collections.emptyList());
            emitter.onComplete();
        });
    }

    @Override
    public Observable<RequestDetails> getRequestDetailDocument(String requestDocumentId) {
        return null;
    }

    @Override
    public Observable<List<String>> getSelectedEventRequestIdList() {
        return null;
    }

    @Override
    public Observable<Integer> getMyRequestCount() {
        return null;
    }

    @Override
    public Observable<RequestDetails> approveDenyRequest(String operationName, int requestDecision) {
        return null;
    }

    @Override
    public Observable<Result> deleteOrRestoreRequest(Result result, int restoreDeleteRequest) {
        return null;
    }

    @Override
    public <E extends BaseDocument> void parseJson(Reader jsonString, Class<E> classOfJsonData) {
        if (jsonString == null) {
            return;
        }
        // The try-with-resources closes both the parser and the passed-in reader, so the caller's
        // reader cannot be used after this call.
        try (Reader reader = jsonString;
             JsonParser jsonParser = new JsonFactory().createParser(reader)) {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            ObjectMapper mapper = new ObjectMapper();
            // Unknown keys are ignored, and empty strings or empty arrays become null where an
            // object is expected. For RequestDetails, unknown keys also land in its
            // additional-properties map.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
            jsonParser.setCodec(mapper);
            // Positions the parser on the first token before hasMoreElements is consulted.
            jsonParser.nextToken();
            while (hasMoreElements(jsonParser)) {
                // Each element has its own try, so one element that fails to bind or save is
                // printed and skipped while the rest are still stored.
                try {
                    BaseDocument baseDocument = jsonParser.readValueAs(classOfJsonData);
                    // Converting through the same mapper produces a map keyed by JSON names,
                    // without null fields and with any extra keys flattened in. That map becomes
                    // the document body under the id from getDocumentId.
                    HashMap<String, Object> documentMap = mapper.convertValue(baseDocument, HashMap.class);
                    MutableDocument mutableDocument = new MutableDocument(baseDocument.getDocumentId());
                    mutableDocument.setData(documentMap);
                    database.save(mutableDocument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <E extends BaseDocument> void deleteInsertJsonData(String jsonData, Reader jsonString, Class<E> classOfJsonData) {
        // A null reader returns before any deletion, so stored documents are left untouched when
        // there is no file to load.
        if (jsonString == null) {
            return;
        }
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // jsonData is a document type name, not JSON. Documents of that type whose is_sync is "1"
        // or any other value survive the import.
        Expression existingRecordExpression = Expression.property("documentType").equalTo(Expression.string(jsonData));
        Expression isSyncPending = Expression.property("is_sync").equalTo(Expression.string("0"));
        Query query = QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(existingRecordExpression.and(isSyncPending));

        try {
            // fromIterable without a scheduler runs the deletions synchronously, so all of them
            // finish before parseJson below starts inserting.
            Observable.fromIterable(query.execute())
                    .map(result -> result.getString(0))
                    .subscribe(id -> {
                        Document document = database.getDocument(id);
                        if (document != null) {
                            database.delete(document);
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        parseJson(jsonString, classOfJsonData);
    }
}
