package com.cyvino.communicator.data.incidents.live_data;

import java.util.HashMap;

/**
 * Interface to put data
 */
public interface IncidentDetailLiveDataListener {
    /**
     * Implementations push this map to observers; an empty map is sent when IncidentDetailLiveData
     * goes inactive.
     */
    void setData(HashMap<String, Object> data);
}
