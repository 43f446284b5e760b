package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

/** The ways a request can be reported by, for the reported-via field. */
public class ReportedViasConsumer extends OptionsConsumer<ReportedVia> {

    public ReportedViasConsumer(AddEditRequestViewModel viewModel) {
        super(viewModel, "reported_via");
    }
}
