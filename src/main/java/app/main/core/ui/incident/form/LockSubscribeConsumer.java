package app.main.core.ui.incident.form;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * An unlock under way: kept with the presenter's work and shown as loading.
 */
public class LockSubscribeConsumer implements Consumer<Disposable> {

    private final IncidentFormPresenterImpl presenter;

    public LockSubscribeConsumer(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        presenter.disposables.add(disposable);
        ((IncidentFormView) presenter.view).showLoading();
    }
}
