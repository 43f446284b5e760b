/*
 * Passes the outcome of an exit-group request to an RxJava emitter. On success the raw response
 * object is emitted without parsing and the stream completes; on failure the throwable becomes an
 * error.
 */
package com.cyvino.communicator.data.message;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

public class ExitGroupCallback implements RequestCallback
{
    public final MessageRemoteDataSource remoteDataSource;
    public final ObservableEmitter emitter;

    public ExitGroupCallback(MessageRemoteDataSource remoteDataSource, ObservableEmitter emitter)
    {
        this.remoteDataSource = remoteDataSource;
        this.emitter = emitter;
    }

    @Override
    public void failure(Throwable e, String message)
    {
        // The message argument is not used, so subscribers see only the throwable.
        emitter.onError(e);
        emitter.onComplete();
    }

    @Override
    public void success(JSONObject object)
    {
        emitter.onNext(object);
        emitter.onComplete();
    }
}
