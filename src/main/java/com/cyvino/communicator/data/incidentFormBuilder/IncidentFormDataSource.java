/*
 * Declares the operations a data source offers for loading incident forms, together with callback
 * interfaces that report either the loaded data or that none is available. One overload returns an
 * Observable; the other lookups report through LoadFormsCallbacks or LoadFormOrderMappingCallback.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDataSource;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * Data source for incident forms.
 */
public interface IncidentFormDataSource {
    /**
     * Adds percentage progress reporting on top of IncidentDataSource.
     */
    interface LoadIncidentFormWithProgressCallbacks extends IncidentDataSource {
        void onProgress(int percent);
    }

    interface LoadFormsCallbacks {
        void onDataLoaded(List<IncidentFormLayout> incidentFormLayouts);

        void onDataNotAvailable();
    }

    interface LoadFormOrderMappingCallback {
        void onDataLoaded(HashMap<String, String> incidentFormOrderMappings);

        void onDataNotAvailable();
    }

    /**
     * Only this overload returns an Observable and takes progress callbacks; the other overloads
     * report through LoadFormsCallbacks.
     */
    Observable<List<IncidentFormLayout>> getIncidentForm(String incidentId, LoadDataProgressCallbacks loadDataCallbacks);

    void getIncidentForm(Context context, LoadFormsCallbacks callbacks);

    void getIncidentForm(IncidentType incidentType, LoadFormsCallbacks callbacks);

    void getSelectedIncidentForm(String formId, LoadFormsCallbacks callbacks);

    void getImsFormOrderMapping(String incidentTypeId, LoadFormOrderMappingCallback callbacks);
}
