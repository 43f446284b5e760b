package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

/**
 * The ways an incident can be reported, as the options of the form's "reported_via" field.
 */
public class ReportedViaObserver extends OptionsObserver<ReportedVia> {

    public ReportedViaObserver(IncidentFormPresenterImpl presenter) {
        super(presenter, "reported_via");
    }
}
