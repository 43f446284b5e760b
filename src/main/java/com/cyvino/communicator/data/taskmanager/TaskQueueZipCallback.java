/*
 * Bridges a RequestCallback to a Single: a successful response's JSON succeeds the waiting
 * emitter, and a failure errors it with the throwable.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.SingleEmitter;

import org.json.JSONObject;

public class TaskQueueZipCallback implements RequestCallback {
    public final TaskJsonDataSource dataSource;
    /**
     * The Single emitter that receives this request's single outcome.
     */
    public final SingleEmitter emitter;

    public TaskQueueZipCallback(TaskJsonDataSource dataSource, SingleEmitter emitter) {
        this.dataSource = dataSource;
        this.emitter = emitter;
    }

    @Override
    public void success(JSONObject response) {
        this.emitter.onSuccess(response);
    }

    @Override
    public void failure(Throwable t, String errorBody) {
        this.emitter.onError(t);
    }
}
