/*
 * Front for request data that routes each call to one of three sources. The local store serves
 * documents, saving, queue queries, approve or deny, delete or restore, and event request ids. The
 * JSON source serves request detail lists, and the count prefers the local source over the remote
 * one. When the needed source was given as null, the method returns null (or, for saving, does
 * nothing), so callers must check for null.
 */
package com.cyvino.communicator.data.requests;

import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class RequestRepository implements RequestDataSource {
    /**
     * Any of the three sources may be null, and each method checks the one it uses before
     * delegating.
     */
    private RequestLocalDataSource mRequestLocalDataSource;
    private RequestRemoteDataSource mRequestRemoteDataSource;
    private RequestJsonDataSource mRequestJsonDataSource;

    public RequestRepository(RequestJsonDataSource requestJsonDataSource, RequestLocalDataSource requestLocalDataSource, RequestRemoteDataSource requestRemoteDataSource) {
        this.mRequestJsonDataSource = requestJsonDataSource;
        this.mRequestLocalDataSource = requestLocalDataSource;
        this.mRequestRemoteDataSource = requestRemoteDataSource;
    }

    @Override
    public Observable<RequestDetails> getRequestDetailDocument(String documentId) {
        if (mRequestLocalDataSource != null) {
            return mRequestLocalDataSource.getRequestDetailDocument(documentId);
        }
        return null;
    }

    @Override
    public void saveRequest(RequestDetails requestDetails, OnRequestSaveCallback onRequestSaveCallback) {
        // Without a local source the save is dropped and the callback is never invoked.
        if (mRequestLocalDataSource != null) {
            mRequestLocalDataSource.saveRequest(requestDetails, onRequestSaveCallback);
        }
    }

    @Override
    public Observable<Integer> getMyRequestCount() {
        // Both observables are built before the choice, so the remote construction runs whenever
        // its source is set. The local one wins whenever it is non-null, and the remote one is
        // returned only as a fallback.
        Observable<Integer> localDataObserver = mRequestLocalDataSource != null ? mRequestLocalDataSource.getMyRequestCount() : null;
        Observable<Integer> remoteDataObserver = mRequestRemoteDataSource != null ? mRequestRemoteDataSource.getMyRequestCount() : null;
        if (localDataObserver != null) {
            return localDataObserver;
        } else if (remoteDataObserver != null) {
            return remoteDataObserver;
        }
        return null;
    }

    @Override
    public Observable<List<RequestDetails>> getRequestDetails(String query) {
        // Detail lists come only from the JSON source, never from the local or remote ones, so the
        // query string is interpreted there.
        if (mRequestJsonDataSource != null) {
            return mRequestJsonDataSource.getRequestDetails(query);
        }
        return null;
    }

    /**
     * Not part of the data source interface. Returns a Single of result sets for the given
     * expression and key list from the local store, or null when there is no local source.
     */
    public Single<ArrayList<ResultSet>> getRequestQueueData(Expression expression, ArrayList<String> keyList) {
        if (mRequestLocalDataSource != null) {
            return mRequestLocalDataSource.getRequestQueueData(expression, keyList);
        }
        return null;
    }

    @Override
    public Observable<RequestDetails> approveDenyRequest(String newRequestId, int form_parent_type) {
        if (mRequestLocalDataSource != null) {
            return mRequestLocalDataSource.approveDenyRequest(newRequestId, form_parent_type);
        }
        return null;
    }

    @Override
    public Observable<Result> deleteOrRestoreRequest(Result resultSetObject, int form_parent_type) {
        if (mRequestLocalDataSource != null) {
            return mRequestLocalDataSource.deleteOrRestoreRequest(resultSetObject, form_parent_type);
        }
        return null;
    }

    @Override
    public Observable<List<String>> getSelectedEventRequestIdList() {
        if (mRequestLocalDataSource != null) {
            return mRequestLocalDataSource.getSelectedEventRequestIdList();
        }
        return null;
    }
}
