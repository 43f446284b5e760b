package app.main.core.ui.incident.form;

import java.util.HashMap;
import java.util.List;

/**
 * What the incident screen asks of its presenter.
 */
public interface IncidentFormPresenter {

    boolean isEditable();

    void saveIncident(List<HashMap<String, Object>> elementValues, int draftFlag);
}
