/*
 * Receives the incident types' list choice that ListChoiceSettingsMapper picks and passes it to
 * the screen, together with the settings that mapper stored on the presenter. Registering with the
 * presenter's disposables lets unsubscribe dispose it along with the screen's other work.
 */
package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands the list choice settings and the incident types' list choice to the screen.
 */
public class ListChoiceSettingsObserver extends DisposableObserver<ListChoice> {

    private final IncidentFormPresenterImpl presenter;

    public ListChoiceSettingsObserver(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
        presenter.disposables.add(this);
    }

    @Override
    public void onNext(ListChoice listChoice) {
        // The settings read here were set by ListChoiceSettingsMapper.apply before this item
        // arrived; once the screen has closed (null view), nothing is passed on.
        if (presenter.view != null) {
            ((IncidentFormView) presenter.view).setListChoiceSettings(presenter.listChoiceSettings);
            ((IncidentFormView) presenter.view).setListChoice(listChoice);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
