package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.List;

import io.reactivex.functions.Consumer;

/** Keeps a loaded option list in the view model under the key of the form field that picks from it. */
class OptionsConsumer<T extends BaseEntity> implements Consumer<List<T>> {

    private final AddEditRequestViewModel viewModel;
    private final String fieldKey;

    OptionsConsumer(AddEditRequestViewModel viewModel, String fieldKey) {
        this.viewModel = viewModel;
        this.fieldKey = fieldKey;
    }

    @Override
    public void accept(List<T> options) {
        synchronized (viewModel.options) {
            viewModel.options.put(fieldKey, options);
        }
    }
}
