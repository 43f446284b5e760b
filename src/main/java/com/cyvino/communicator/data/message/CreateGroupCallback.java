package com.cyvino.communicator.data.message;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

/**
 * Same bridge as ExitGroupCallback. On success the raw JSONObject is passed through
 * unparsed, then the stream completes.
 */
public class CreateGroupCallback implements RequestCallback
{
    public final MessageRemoteDataSource remoteDataSource;
    public final ObservableEmitter emitter;

    public CreateGroupCallback(MessageRemoteDataSource remoteDataSource, ObservableEmitter emitter)
    {
        this.remoteDataSource = remoteDataSource;
        this.emitter = emitter;
    }

    @Override
    public void failure(Throwable e, String message)
    {
        // onError ends the stream, so the onComplete call after it is ignored by the emitter.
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
