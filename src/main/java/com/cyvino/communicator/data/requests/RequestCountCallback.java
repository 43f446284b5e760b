/*
 * Turns a network reply for the request count into signals on an RxJava emitter. A reply whose
 * status_code reads 200 emits the parsed count and then completes. Any other reply, and any
 * transport failure, is passed on as an error.
 */
package com.cyvino.communicator.data.requests;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

public class RequestCountCallback implements RequestCallback {
    public final RequestRemoteDataSource remoteDataSource;
    public final ObservableEmitter emitter;

    public RequestCountCallback(RequestRemoteDataSource source, ObservableEmitter emitter) {
        this.remoteDataSource = source;
        this.emitter = emitter;
    }

    @Override
    public void success(JSONObject result) {
        if (result.optString("status_code").equalsIgnoreCase("200")) {
            JSONObject data = result.optJSONObject("data");
            // The count arrives as a string inside data, and parseInt throws if it is missing or
            // not numeric.
            int count = Integer.parseInt(data.optString("count"));
            emitter.onNext(count);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("Error getting request count."));
            emitter.onComplete();
        }
    }

    @Override
    public void failure(Throwable error, String message) {
        emitter.onError(error);
        emitter.onComplete();
    }
}
