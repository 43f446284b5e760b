package client.app.core.ui.select;

import app.shared.core.ui.incidents.filter.IncidentFilterByFragment;

/**
 * The list of ActElementMultiSelect: the element's options (ALL_FIELD_OPTIONS), the chosen ones
 * (KEY_SELECTED_ENTITIES) ticked; Apply returns the ticked ones under KEY_SELECTED_ENTITIES with
 * RESULT_OK. Same list as the incident filter's, under the element's keys.
 */
public class MultiSelectFragment extends IncidentFilterByFragment {

    public MultiSelectFragment() {
        allEntitiesKey = "ALL_FIELD_OPTIONS";
        selectedEntitiesKey = "KEY_SELECTED_ENTITIES";
    }
}
