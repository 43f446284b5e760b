package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.home.ActDashboardBase;

/**
 * Observes the departments, for the dashboard's tabs. The dashboard's tabs, drawer and badges that use it are not in this build yet, so
 * nothing on the screen changes with it.
 */
public class DepartmentObserver implements Observer<java.util.List<com.cyvino.communicator.data.department.models.Department>> {

    private final ActDashboardBase activity;

    public DepartmentObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(java.util.List<com.cyvino.communicator.data.department.models.Department> value) {
    }
}
