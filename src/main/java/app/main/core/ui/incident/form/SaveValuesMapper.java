package app.main.core.ui.incident.form;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

/**
 * The values of a save: those of the Details sections with those of the other pages.
 */
public class SaveValuesMapper extends SectionValuesMapper {

    public SaveValuesMapper(ActNewIncident activity) {
        super(activity);
    }
}
