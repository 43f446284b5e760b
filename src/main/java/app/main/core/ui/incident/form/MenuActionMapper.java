package app.main.core.ui.incident.form;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

/**
 * The values an approve, deny or lock saves first: those of the Details sections with those of
 * the other pages.
 */
public class MenuActionMapper extends SectionValuesMapper {

    public MenuActionMapper(ActNewIncident activity) {
        super(activity);
    }
}
