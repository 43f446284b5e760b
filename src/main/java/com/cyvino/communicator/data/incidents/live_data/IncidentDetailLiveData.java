/*
 * Keeps one LiveData of incident detail maps for each incident device unique id, held in a static
 * map and created on first request through getInstance. Each instance builds its own
 * IncidentDetailLiveDataListenerImpl around itself. When the last observer goes inactive, the
 * instance hands an empty map to that listener.
 */
package com.cyvino.communicator.data.incidents.live_data;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.features.incidents.livedata.IncidentDetailLiveDataListenerImpl;

import java.util.HashMap;

public class IncidentDetailLiveData extends LiveData<HashMap<String, Object>> {

    private static final String TAG = "IncidentDetailLiveData";

    private static HashMap<String, IncidentDetailLiveData> mDataHashMap;
    public static final int INITIAL_STATE;
    public IncidentDetailLiveDataListener incidentDetailLiveDataListener;

    /**
     * Repeated calls with the same id return the same instance, so every observer of one incident
     * shares its state; a null id works as an ordinary HashMap key.
     */
    public static IncidentDetailLiveData getInstance(String incidentDeviceUniqueId) {
        IncidentDetailLiveData dataLiveData = mDataHashMap.get(incidentDeviceUniqueId);
        if (dataLiveData == null) {
            dataLiveData = new IncidentDetailLiveData();
            mDataHashMap.put(incidentDeviceUniqueId, dataLiveData);
        }
        return dataLiveData;
    }

    public IncidentDetailLiveData() {
        incidentDetailLiveDataListener = new IncidentDetailLiveDataListenerImpl(this);
    }

    /** Public for the listener, which lives in another package. */
    @Override
    public void setValue(HashMap<String, Object> value) {
        super.setValue(value);
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onInactive() {
        //post an empty map to the observers when all observers are in the inactive state
        incidentDetailLiveDataListener.setData(new HashMap<>());
    }

    static {
        INITIAL_STATE = 0;
        mDataHashMap = new HashMap<>();
    }
}
