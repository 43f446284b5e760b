package com.cyvino.communicator.data.IncidentShortFormBuilder;

import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import e.b.l;

import java.util.List;

public interface IncidentShortFormDataSource {

    /**
     * Each source decides how it uses lastUpdatedDate and the progress callbacks; the JSON source
     * ignores the callbacks.
     */
    l<List<IncidentShortFormLayout>> getIncidentShortForms(String lastUpdatedDate, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
