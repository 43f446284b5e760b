package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.requestType.models.RequestType;

/** The request types (with their departments) that the request type field offers. */
public class RequestTypesConsumer extends OptionsConsumer<RequestType> {

    public RequestTypesConsumer(AddEditRequestViewModel viewModel) {
        super(viewModel, "request_type");
    }
}
