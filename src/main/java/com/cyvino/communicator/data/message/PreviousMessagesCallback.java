/*
 * Turns the response to a previous-messages request into a list of Message objects for an RxJava
 * emitter. A status_code of 200 with a non-empty data array is deserialized with Jackson. A
 * missing or empty array, or any other status code, emits an empty list and completes, so
 * subscribers get an empty result rather than an error. Parse failures and request failures are
 * sent as errors.
 */
package com.cyvino.communicator.data.message;

import android.annotation.SuppressLint;

import com.cyvino.communicator.network.RequestCallback;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousMessagesCallback implements RequestCallback
{
    public final MessageRemoteDataSource remoteDataSource;
    public final ObservableEmitter emitter;

    public PreviousMessagesCallback(MessageRemoteDataSource remoteDataSource, ObservableEmitter emitter)
    {
        this.remoteDataSource = remoteDataSource;
        this.emitter = emitter;
    }

    @Override
    public void failure(Throwable e, String message)
    {
        emitter.onError(e);
        emitter.onComplete();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void success(JSONObject object)
    {
        // optInt returns 0 when status_code is missing, which leads to the empty-list branch.
        int status_code = object.optInt("status_code");
        List<Message> listMessages = new ArrayList<>();
        if (status_code == 200)
        {
            try
            {
                JSONArray jsonArray = object.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() != 0)
                {
                    // json to object
                    final ObjectMapper mapper = new ObjectMapper();
                    // disable unknown properties
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    // Unknown JSON fields are skipped, and empty strings become null for
                    // object-typed properties, so extra or blank server fields do not abort the
                    // parse.
                    mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

                    // read data from json object
                    listMessages = mapper.readValue(jsonArray.toString(), new MessageListTypeReference(this));
                    // Emits the parsed list as a single item. If readValue throws, this step is
                    // skipped and the exception goes to onError instead.
                    emitter.onNext(listMessages);
                    emitter.onComplete();
                }
                else
                {
                    emitter.onNext(listMessages);
                    emitter.onComplete();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                emitter.onError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                emitter.onError(e);
            }
        }
        else
        {
            emitter.onNext(listMessages);
            emitter.onComplete();
        }
    }
}
