package app.shared.core.ui.incidents.filter;

import app.common.core.screens.itemlist.ItemListFragment;
import app.shared.core.ui.incidentfilter.IncidentFilterFragment;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/**
 * The incident filter of the dashboard's incident queue, kept in Pref as the queue's filter
 * (SELECTED_FILTERS_DATA is the request list's).
 */
public class IncidentQueueFilterFragment extends IncidentFilterFragment {

    @Override
    public FiltersEntity getStoredFilters() {
        return Pref.getInstance().getSelectedQueueFiltersData(ItemListFragment.INCIDENT_QUEUE_FILTERS);
    }

    @Override
    public void storeFilters(String json) {
        Pref.getInstance().setQueueFilters(json, ItemListFragment.INCIDENT_QUEUE_FILTERS);
    }
}
