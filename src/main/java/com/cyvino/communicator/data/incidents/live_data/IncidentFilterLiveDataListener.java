/*
 * Single-method callback that IncidentFilterLiveData binds to its own setValue to publish filters.
 */
package com.cyvino.communicator.data.incidents.live_data;

import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/**
 * Interface to put data
 */
public interface IncidentFilterLiveDataListener {
    void setData(FiltersEntity filtersEntity);
}
