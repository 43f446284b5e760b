package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

/**
 * Hands the request to ActAddEditRequest in place of an intent extra: the screen that opens it
 * puts a map with the request under "requestDetails" (a fresh RequestDetails for a new one).
 */
public class RequestDetailsLiveData extends MutableLiveData<HashMap<String, Object>> {

    private static RequestDetailsLiveData instance;

    private RequestDetailsLiveData() {
        super(new HashMap<>());
    }

    public static synchronized RequestDetailsLiveData getInstance() {
        if (instance == null) {
            instance = new RequestDetailsLiveData();
        }
        return instance;
    }
}
