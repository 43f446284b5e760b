package com.cyvino.communicator.data.requestFormBuilder;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract for loading request-form layouts: getRequestForms returns all layouts for an id as one
 * observable list, and getSelectedRequestForm reports a single form through LoadFormsCallbacks.
 */
public interface RequestFormDataSource {

    Observable<List<RequestFormLayout>> getRequestForms(String sectionId, LoadDataProgressCallbacks progressCallbacks);

    interface LoadFormsCallbacks {

        void onDataLoaded(RequestFormLayout requestFormLayout);

        void onDataNotAvailable();
    }

    void getSelectedRequestForm(String formId, LoadFormsCallbacks loadFormsCallbacks);

}
