package com.cyvino.communicator.features.incidents.livedata;

import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveDataListener;

import java.util.HashMap;

/**
 * Puts the data given to an IncidentDetailLiveData's listener into that live data, as
 * IncidentFilterLiveData's listener does; call it on the main thread.
 */
public class IncidentDetailLiveDataListenerImpl implements IncidentDetailLiveDataListener {
    private final IncidentDetailLiveData liveData;

    public IncidentDetailLiveDataListenerImpl(IncidentDetailLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void setData(HashMap<String, Object> data) {
        liveData.setValue(data);
    }
}
