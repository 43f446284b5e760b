package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.home.ActDashboardBase;

/**
 * Observes whether the incidents tab is hidden. The dashboard's tabs, drawer and badges that use it are not in this build yet, so
 * nothing on the screen changes with it.
 */
public class IncidentHiddenObserver implements Observer<Boolean> {

    private final ActDashboardBase activity;

    public IncidentHiddenObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
    }
}
