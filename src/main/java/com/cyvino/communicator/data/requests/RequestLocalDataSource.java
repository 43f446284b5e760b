/*
 * Serves requests from the local Couchbase Lite database. Single-document lookups and
 * event-filtered id lists read documents directly. Queue, save, count, approval and delete/restore
 * work is passed to a new RequestDao on each call. The database handle is taken once in the
 * constructor and reused by the direct queries.
 */
package com.cyvino.communicator.data.requests;

import android.text.TextUtils;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class RequestLocalDataSource implements RequestDataSource {
    private final Database mDatabase;

    public RequestLocalDataSource() {
        mDatabase = CouchDataBaseManager.getInstance().getDatabase();
    }


    /**
     * Passes the caller's filter expression and request type id list to RequestDao unchanged.
     */
    public Single<ArrayList<ResultSet>> getRequestQueueData(Expression expressions, ArrayList<String> hierarchyRequestTypeUuidList) {
        return new RequestDao().getRequestsData(expressions, hierarchyRequestTypeUuidList);
    }

    @Override
    public void saveRequest(RequestDetails requestDetails, OnRequestSaveCallback requestSaveCallback) {
        new RequestDao().saveRequestInDB(requestDetails, requestSaveCallback);
    }

    @Override
    public Observable<List<RequestDetails>> getRequestDetails(String selectedEventID) {
        return null;
    }

    @Override
    public Observable<RequestDetails> getRequestDetailDocument(String requestDocumentId) {
        // Looks the id up on subscription. A missing document completes without emitting, so
        // subscribers see an empty stream rather than an error.
        return new ObservableCreate<>(emitter -> {
            Document document = mDatabase.getDocument(requestDocumentId);
            if (document != null) {
                RequestDetails requestDetails = BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, RequestDetails.class);
                emitter.onNext(requestDetails);
            }
            emitter.onComplete();
        });
    }

    @Override
    public Observable<List<String>> getSelectedEventRequestIdList() {
        return new ObservableCreate<>(emitter -> {
            List<String> requestIdList = new ArrayList<>();
            // This literal must equal RequestDetails.DOCUMENT_TYPE. The selected event id is read
            // from Pref inside the subscription, so each subscription uses the selection current
            // at that time.
            Expression expression = Expression.property("documentType").equalTo(Expression.string("requestDetails"));
            Query query = QueryBuilder.select(SelectResult.property("request_id"))
                    .from(DataSource.database(mDatabase))
                    .where(expression.and((Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID())))));

            try {
                List<Result> resultList = query.execute().allResults();
                for (Result result : resultList) {
                    String requestId = result.getString(0);
                    // Null or empty request_id values are skipped, so the list can be shorter than
                    // the number of matching documents and is empty when none match.
                    if (!TextUtils.isEmpty(requestId)) {
                        requestIdList.add(requestId);
                    }
                }
                emitter.onNext(requestIdList);
                emitter.onComplete();
            } catch (CouchbaseLiteException e) {
                // A failed query is delivered as an error, and no list is emitted.
                emitter.onError(e);
            }
        });
    }

    @Override
    public Observable<Integer> getMyRequestCount() {
        return new RequestDao().getMyRequestCount();
    }

    /**
     * Parameter names differ from the interface, but the values reach RequestDao in the same
     * order.
     */
    @Override
    public Observable<RequestDetails> approveDenyRequest(String requestId, int status) {
        return new RequestDao().approveDenyRequest(requestId, status);
    }

    @Override
    public Observable<Result> deleteOrRestoreRequest(Result requestDetails, int isUserAndOperationReporterCreation) {
        return new RequestDao().deleteOrRestoreRequest(requestDetails, isUserAndOperationReporterCreation);
    }
}
