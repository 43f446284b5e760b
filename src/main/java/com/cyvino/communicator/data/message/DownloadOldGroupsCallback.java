/*
 * Bridges a network request callback to an RxJava emitter for the old-groups download. Failures
 * are printed and passed on as errors. A response whose success flag is true emits the data array
 * as one JSON string, or an empty string when the array is missing or empty, and then completes.
 */
package com.cyvino.communicator.data.message;

import com.cyvino.communicator.network.RequestCallback;

import io.reactivex.ObservableEmitter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadOldGroupsCallback implements RequestCallback
{
    public final MessageRemoteDataSource remoteDataSource;
    public final ObservableEmitter emitter;

    public DownloadOldGroupsCallback(MessageRemoteDataSource remoteDataSource, ObservableEmitter emitter)
    {
        this.remoteDataSource = remoteDataSource;
        this.emitter = emitter;
    }

    @Override
    public void failure(Throwable e, String message)
    {
        e.printStackTrace();
        emitter.onError(e);
        emitter.onComplete();
    }

    @Override
    public void success(JSONObject object)
    {
        // optBoolean falls back to false, so a response with no success key is handled as a
        // failure and ends the stream with an error instead of a completion.
        if (object.optBoolean("success", false))
        {
            try
            {
                JSONArray jsonArrayGroupIds = object.optJSONArray("data");
                if (jsonArrayGroupIds != null && jsonArrayGroupIds.length() != 0)
                {
                    emitter.onNext(jsonArrayGroupIds.toString());
                    emitter.onComplete();
                }
                else
                {
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else
        {
            emitter.onError(new Exception("Old groups request was not successful"));
        }
    }
}
