package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.ui.home.ActDashboardBase;

import java.util.List;

/** Hands the selected facility's departments, once loaded, to the dashboard, where its tab screens find them. */
public class DepartmentObserver implements Observer<List<Department>> {

    private final ActDashboardBase activity;

    public DepartmentObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<Department> value) {
        activity.departments = value;
    }
}
