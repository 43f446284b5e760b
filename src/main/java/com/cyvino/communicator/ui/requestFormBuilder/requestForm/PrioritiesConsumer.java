package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.priority.models.Priority;

/** The request tracker's priorities, for the priority field. */
public class PrioritiesConsumer extends OptionsConsumer<Priority> {

    public PrioritiesConsumer(AddEditRequestViewModel viewModel) {
        super(viewModel, "priority");
    }
}
