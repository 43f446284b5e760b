package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.user.models.User;

/** The users a request can be handled (dispatched) by, for the handled-by field. */
public class HandledByUsersConsumer extends OptionsConsumer<User> {

    public HandledByUsersConsumer(AddEditRequestViewModel viewModel) {
        super(viewModel, "handled_dispatched_by");
    }
}
