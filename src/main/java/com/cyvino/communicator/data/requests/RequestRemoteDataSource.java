/*
 * Remote side of the request data source, which serves only the request count. The count is a
 * lazily run Observable built around RequestCountOnSubscribe. Every other query returns null, and
 * saving does nothing.
 */
package com.cyvino.communicator.data.requests;

import core.app.common.data.requests.RequestCountOnSubscribe;

import com.couchbase.lite.Result;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class RequestRemoteDataSource implements RequestDataSource {
    @Override
    public Observable<RequestDetails> getRequestDetailDocument(String documentId) {
        return null;
    }

    @Override
    public void saveRequest(RequestDetails requestDetails, OnRequestSaveCallback onRequestSaveCallback) {

    }

    @Override
    public Observable<Integer> getMyRequestCount() {
        try {
            // ObservableCreate defers calling RequestCountOnSubscribe until subscription, so the
            // catch here covers construction only, and null is returned only if that throws.
            RequestCountOnSubscribe onSubscribe = new RequestCountOnSubscribe(this);
            return new ObservableCreate<>(onSubscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Observable<List<RequestDetails>> getRequestDetails(String query) {
        return null;
    }

    @Override
    public Observable<RequestDetails> approveDenyRequest(String documentId, int status) {
        return null;
    }

    @Override
    public Observable<Result> deleteOrRestoreRequest(Result result, int status) {
        return null;
    }

    @Override
    public Observable<List<String>> getSelectedEventRequestIdList() {
        return null;
    }
}
