package common.app.core.ui.dashboard;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

/** Progress of the dashboard's department load: loading until it reaches 100. */
public class DepartmentsCallback implements LoadDataProgressCallbacks {

    private final DashboardViewModel viewModel;

    public DepartmentsCallback(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onProgress(int progress) {
        viewModel.statusLiveData.postValue(progress < 100);
    }
}
