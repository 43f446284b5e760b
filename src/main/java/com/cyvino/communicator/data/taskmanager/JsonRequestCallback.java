/*
 * Adapts a network RequestCallback to an RxJava SingleEmitter: a successful response completes the
 * Single with its JSONObject, and a failure ends it with the error.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.SingleEmitter;

import org.json.JSONObject;

public class JsonRequestCallback implements RequestCallback {

    private final TaskManagerQueueViewModel viewModel;
    private final SingleEmitter emitter;

    public JsonRequestCallback(TaskManagerQueueViewModel viewModel, SingleEmitter emitter1) {
        this.viewModel = viewModel;
        this.emitter = emitter1;
    }

    @Override
    public void success(JSONObject jsonObject) {
        emitter.onSuccess(jsonObject);
    }

    @Override
    public void failure(Throwable error, String msg) {
        // The msg text does not reach the subscriber.
        emitter.onError(error);
    }
}
