/*
 * Stores each list that a lookup stream emits in the presenter's fieldOptions under one field key,
 * so a later emission replaces the earlier options. The observer adds itself to the presenter's
 * disposables as it is built, so disposing that container ends the subscription.
 */
package app.main.core.ui.incident.form;

import com.cyvino.communicator.base.usecase.BaseEntity;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a loaded lookup list as the options of the picker fields with the given fieldKey.
 */
class OptionsObserver<T extends BaseEntity> extends DisposableObserver<List<T>> {

    private final IncidentFormPresenterImpl presenter;
    private final String fieldKey;

    OptionsObserver(IncidentFormPresenterImpl presenter, String fieldKey) {
        this.presenter = presenter;
        this.fieldKey = fieldKey;
        presenter.disposables.add(this);
    }

    @Override
    public void onNext(List<T> items) {
        // A copy is stored, so later changes to the emitted list do not reach the options.
        presenter.fieldOptions.put(fieldKey, new ArrayList<>(items));
    }

    @Override
    public void onError(Throwable e) {
        // On failure the options under this key stay as they were, and the error is only printed.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
