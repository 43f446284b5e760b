/*
 * Hands the stored login details to the dashboard's view model.
 */
package common.app.core.ui.dashboard;

import com.cyvino.communicator.data.loginData.SubscriptionLocalDataSource;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.ui.home.ActDashboardBase;

import java.util.List;

/** Hands the stored login details, read off the main thread, to the dashboard's view model. */
public class SubscriptionDetailCallback implements SubscriptionLocalDataSource.GetSubscriptionDetailCallbacks {

    private final ActDashboardBase activity;

    public SubscriptionDetailCallback(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(List<LoginInfoDetails> loginInfoDetailsList) {
        // postValue may be called from any thread. If several values arrive before the main thread
        // runs, only the last reaches observers.
        activity.dashboardViewModel.subscriptionLiveData.postValue(loginInfoDetailsList);
    }

    @Override
    public void onDataNotAvailable() {
    }
}
