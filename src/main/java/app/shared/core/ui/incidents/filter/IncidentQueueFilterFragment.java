package app.shared.core.ui.incidents.filter;

import app.shared.core.ui.incidentfilter.IncidentFilterFragment;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/** The incident filter of the dashboard's incident queue, kept in Pref under SELECTED_FILTERS_DATA. */
public class IncidentQueueFilterFragment extends IncidentFilterFragment {

    @Override
    public FiltersEntity getStoredFilters() {
        return Pref.getInstance().getSelectedFiltersData();
    }

    @Override
    public void storeFilters(String json) {
        Pref.getInstance().setSelectedFiltersData(json);
    }
}
