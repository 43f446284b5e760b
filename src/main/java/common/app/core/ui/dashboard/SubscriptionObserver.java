package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.home.ActDashboardBase;

/**
 * Observes the stored login details. The dashboard's tabs, drawer and badges that use it are not in this build yet, so
 * nothing on the screen changes with it.
 */
public class SubscriptionObserver implements Observer<java.util.List<com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails>> {

    private final ActDashboardBase activity;

    public SubscriptionObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(java.util.List<com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails> value) {
    }
}
