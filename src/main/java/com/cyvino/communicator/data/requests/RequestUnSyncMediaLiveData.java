/*
 * Process-wide LiveData holding the current list of unsynced media entries, created lazily on the
 * first getInstance call. New lists are published through its listener field, which sets the value
 * directly.
 */
package com.cyvino.communicator.data.requests;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestUnSyncMediaLiveData extends LiveData<ArrayList<HashMap<String, Object>>> {

    public RequestUnSyncMediaLiveDataListener requestUnSyncMediaLiveDataListener = new RequestUnSyncMediaLiveDataListener() {
        @Override
        public void setData(ArrayList<HashMap<String, Object>> data) {
            // LiveData.setValue must run on the main thread, so callers of this listener need to
            // be on it.
            setValue(data);
        }
    };

    private static RequestUnSyncMediaLiveData mInstance;

    public static RequestUnSyncMediaLiveData getInstance() {
        if (null == mInstance) {
            mInstance = new RequestUnSyncMediaLiveData();
        }
        return mInstance;
    }

    @Override
    public void onInactive() {
        // Clear the pending media list when no observer is active
        requestUnSyncMediaLiveDataListener.setData(new ArrayList<HashMap<String, Object>>());
    }

    @Override
    public void onActive() {
    }
}
