/*
 * Observes the department load. Each list goes into departmentLiveData, and both completion and
 * error set statusLiveData false, so the progress dialog closes either way.
 */
package common.app.core.ui.dashboard;

import com.cyvino.communicator.data.department.models.Department;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/** Hands the loaded departments to the dashboard's view model and ends the loading. */
public class DepartmentsSubscriber extends DisposableObserver<List<Department>> {

    private final DashboardViewModel viewModel;

    public DepartmentsSubscriber(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(List<Department> departments) {
        // setValue must run on the main thread, so this observer has to receive its events there.
        viewModel.departmentLiveData.setValue(departments);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Without this a failed load would leave the progress dialog up.
        viewModel.statusLiveData.setValue(false);
    }

    @Override
    public void onComplete() {
        viewModel.statusLiveData.setValue(false);
    }
}
