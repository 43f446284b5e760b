package com.cyvino.communicator.data.IncidentShortFormBuilder;

import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

/**
 * Always yields null; the repository never calls this source.
 */
public class ShortFormLocalDataSource  implements IncidentShortFormDataSource{
    @Override
    public Observable<List<IncidentShortFormLayout>> getIncidentShortForms(String lastUpdatedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }
}
