package app.shared.core.ui.incidentfilter;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/** The incident filter of a team member's items, kept in Pref under TEAM_MANGER_INCIDENT_FILTERS. */
public class TeamManagerFilterFragment extends IncidentFilterFragment {

    @Override
    public FiltersEntity getStoredFilters() {
        return Pref.getInstance().getTeamMAngerIncidentFilters();
    }

    @Override
    public void storeFilters(String json) {
        Pref.getInstance().setTeamMangerIncidentFilters(json);
    }
}
