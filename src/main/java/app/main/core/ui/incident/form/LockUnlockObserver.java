/*
 * Receives the incident as stored after an unlock, makes it the presenter's current incident,
 * queues its upload and refreshes the screen. On failure it only clears the loading state. Both
 * paths reset pendingAction to -1, which ends the unlock that updateLockStatus set as 1.
 */
package app.main.core.ui.incident.form;

import io.reactivex.observers.DisposableSingleObserver;

import com.cyvino.communicator.data.incidents.IncidentDetails;

/**
 * The stored incident after an unlock: the screen follows its new state and the change goes to
 * the sync worker.
 */
public class LockUnlockObserver extends DisposableSingleObserver<IncidentDetails> {

    private final IncidentFormPresenterImpl presenter;

    public LockUnlockObserver(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(IncidentDetails incidentDetails) {
        presenter.pendingAction = -1;
        presenter.incidentDetails = incidentDetails;
        // The upload is queued before the view check, so it still happens when the screen has
        // already closed.
        presenter.syncIncident(incidentDetails.getDocumentId());
        if (presenter.view != null) {
            ((IncidentFormView) presenter.view).hideLoading();
            ((IncidentFormView) presenter.view).onIncidentDetailsChanged(incidentDetails);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // This is cleared on failure too, so no action stays pending after a failed unlock.
        presenter.pendingAction = -1;
        if (presenter.view != null) {
            ((IncidentFormView) presenter.view).hideLoading();
        }
    }
}
