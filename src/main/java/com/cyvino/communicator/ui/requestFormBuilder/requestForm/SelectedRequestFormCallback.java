/*
 * Bridges the form data source's load callbacks to the view model: a loaded form goes to
 * requestFormLiveData, whose observer builds the pages, and a failed load only ends the loading
 * state.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.requestFormBuilder.RequestFormDataSource;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;

/** Posts the request form that the screen opens with to the view model. */
public class SelectedRequestFormCallback implements RequestFormDataSource.LoadFormsCallbacks {

    private final AddEditRequestViewModel viewModel;

    public SelectedRequestFormCallback(AddEditRequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onDataLoaded(RequestFormLayout requestFormLayout) {
        viewModel.requestFormLiveData.setValue(requestFormLayout);
    }

    @Override
    public void onDataNotAvailable() {
        // No form is posted here, so nothing else would clear the loading state.
        viewModel.loadingLiveData.setValue(false);
    }
}
