package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.resolution.models.Resolution;

/**
 * The loaded resolutions as picker options, by name.
 */
public class ResolutionsMapper extends OptionsMapper<Resolution> {

    public ResolutionsMapper(IncidentFormPresenterImpl presenter) {
        super(presenter);
    }
}
