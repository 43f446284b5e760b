package com.cyvino.communicator.data.incidents.live_data;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/**
 * LiveData to maintain global saved state of the incident filters
 */

public class IncidentFilterLiveData extends LiveData<FiltersEntity> {

    private static IncidentFilterLiveData mInstance;
    public IncidentFilterLiveDataListener incidentFilterLiveDataListener;

    public IncidentFilterLiveData() {
        // Routes setData straight to setValue, so setData must be called on the main thread.
        incidentFilterLiveDataListener = this::setValue;
    }

    /**
     * Lazily created shared instance; the public constructor can still make others that do not
     * share its state.
     */
    public static IncidentFilterLiveData getInstance() {
        if (mInstance == null) {
            mInstance = new IncidentFilterLiveData();
        }
        return mInstance;
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onInactive() {
        //post an empty filter to the observers when all observers are in the inactive state
        incidentFilterLiveDataListener.setData(new FiltersEntity());
    }


}
