package app.main.core.ui.incident.form;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import io.reactivex.functions.Consumer;

/**
 * On back: asks before discarding changes, or closes the screen when there are none.
 */
public class ChangeFlagsConsumer implements Consumer<Boolean> {

    private final ActNewIncident activity;

    public ChangeFlagsConsumer(ActNewIncident activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean changed) {
        if (changed) {
            activity.showDiscardDialog();
        } else {
            activity.finishWithResult();
        }
    }
}
