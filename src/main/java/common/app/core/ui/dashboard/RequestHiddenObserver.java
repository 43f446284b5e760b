package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.home.ActDashboardBase;

/** Takes the requests tab out of the dashboard's bottom navigation when it is to be hidden. */
public class RequestHiddenObserver implements Observer<Boolean> {

    private final ActDashboardBase activity;

    public RequestHiddenObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        if (Boolean.TRUE.equals(value)) {
            activity.bottomNavigation.getMenu().removeItem(R.id.navigation_requests);
        }
    }
}
