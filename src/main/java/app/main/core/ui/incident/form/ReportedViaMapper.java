package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

/**
 * The loaded reported-via entries as picker options, by name.
 */
public class ReportedViaMapper extends OptionsMapper<ReportedVia> {

    public ReportedViaMapper(IncidentFormPresenterImpl presenter) {
        super(presenter);
    }
}
