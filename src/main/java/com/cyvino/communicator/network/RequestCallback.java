package com.cyvino.communicator.network;

import org.json.JSONObject;

/**
 * Outcome of an {@link ApiRequest}: the server's reply as JSON, or the error that kept one from
 * arriving.
 */
public interface RequestCallback {

    /**
     * The reply body parsed as JSON, whatever its HTTP status; callers read status_code (or
     * statusCode) and data from it.
     */
    void success(JSONObject response);

    /**
     * No JSON reply: the request failed in transport, or the body was not JSON. errorMessage is
     * the body text when one arrived, else the error's message.
     */
    void failure(Throwable error, String errorMessage);
}
