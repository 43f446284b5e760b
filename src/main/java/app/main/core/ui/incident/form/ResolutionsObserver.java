package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.resolution.models.Resolution;

/**
 * The resolutions of the selected facility, as the options of the form's "resolution" field.
 */
public class ResolutionsObserver extends OptionsObserver<Resolution> {

    public ResolutionsObserver(IncidentFormPresenterImpl presenter) {
        super(presenter, "resolution");
    }
}
