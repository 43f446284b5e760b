/*
 * Contract for sources of incident short form layouts: given a last-updated date and optional
 * progress callbacks, return an Observable of a layout list.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder;

import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface IncidentShortFormDataSource {

    Observable<List<IncidentShortFormLayout>> getIncidentShortForms(String lastUpdatedDate, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
