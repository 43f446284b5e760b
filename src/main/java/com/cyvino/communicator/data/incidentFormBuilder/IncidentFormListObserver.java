/*
 * Receives the collected layouts at the end of the form-loading chain and relays them to an outer
 * ObservableEmitter: on success it emits the list and completes, and errors are passed through. An
 * empty list is turned into an error, so subscribers never receive an empty result.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class IncidentFormListObserver extends DisposableSingleObserver<List<IncidentFormLayout>> {
    public final IncidentFormDao formDao;
    public final ObservableEmitter emitter;

    public IncidentFormListObserver(IncidentFormDao formDao, ObservableEmitter emitter) {
        this.formDao = formDao;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(List<IncidentFormLayout> incidentFormLayouts) {
        // Signalled with a bare Throwable that has no message, so a subscriber can tell that no
        // forms were found from a query failure only by the exception type.
        if (incidentFormLayouts.size() == 0) {
            emitter.onError(new Throwable());
            return;
        }
        emitter.onNext(incidentFormLayouts);
        emitter.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        emitter.onError(e);
    }
}
