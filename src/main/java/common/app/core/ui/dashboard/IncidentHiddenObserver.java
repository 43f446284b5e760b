package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.home.ActDashboardBase;

/** Takes the incidents tab out of the dashboard's bottom navigation when it is to be hidden. */
public class IncidentHiddenObserver implements Observer<Boolean> {

    private final ActDashboardBase activity;

    public IncidentHiddenObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        if (Boolean.TRUE.equals(value)) {
            activity.bottomNavigation.getMenu().removeItem(R.id.navigation_incidents);
        }
    }
}
