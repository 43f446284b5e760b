package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.priority.models.Priority;

/**
 * The priorities of the incident module, as the options of the form's "priority" field.
 */
public class PrioritiesObserver extends OptionsObserver<Priority> {

    public PrioritiesObserver(IncidentFormPresenterImpl presenter) {
        super(presenter, "priority");
    }
}
