/*
 * Takes the department load's Disposable when it is subscribed and ignores it. Posts true to
 * statusLiveData, so the dashboard's progress dialog comes up.
 */
package common.app.core.ui.dashboard;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Marks the dashboard's departments loading when their load starts. */
public class DepartmentsHandler implements Consumer<Disposable> {

    private final DashboardViewModel viewModel;

    public DepartmentsHandler(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Disposable disposable) {
        // postValue works on whatever thread the subscription happens on.
        viewModel.statusLiveData.postValue(true);
    }
}
