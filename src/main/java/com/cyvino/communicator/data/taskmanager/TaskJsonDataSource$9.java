package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.SingleEmitter;

import org.json.JSONObject;

/**
 * Adapts a request callback to the emitter. Success passes the response through and failure passes
 * the throwable; errorBody is not forwarded.
 */
public class TaskJsonDataSource$9 implements RequestCallback {
    public final TaskJsonDataSource this$0;
    public final SingleEmitter val$emitter;

    public TaskJsonDataSource$9(TaskJsonDataSource this$0, SingleEmitter emitter) {
        this.this$0 = this$0;
        this.val$emitter = emitter;
    }

    @Override
    public void success(JSONObject response) {
        response.toString();
        this.val$emitter.onSuccess(response);
    }

    @Override
    public void failure(Throwable t, String errorBody) {
        this.val$emitter.onError(t);
    }
}
