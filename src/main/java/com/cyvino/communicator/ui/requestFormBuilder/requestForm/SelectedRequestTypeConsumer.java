package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.functions.Consumer;

/** Keeps the request's type in the view model and posts it (the title of a new request shows it). */
public class SelectedRequestTypeConsumer implements Consumer<RequestType> {

    private final AddEditRequestViewModel viewModel;

    public SelectedRequestTypeConsumer(AddEditRequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(RequestType requestType) {
        viewModel.requestType = requestType;
        viewModel.requestTypeLiveData.setValue(requestType);
    }
}
