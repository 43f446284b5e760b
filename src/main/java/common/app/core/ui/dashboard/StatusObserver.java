/*
 * Turns statusLiveData values into showing or dismissing one FormChangeTracker dialog over the
 * dashboard.
 */
package common.app.core.ui.dashboard;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.home.ActDashboardBase;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;

/** Shows the progress dialog over the dashboard while the departments load, and closes it after. */
public class StatusObserver implements Observer<Boolean> {

    private final ActDashboardBase activity;
    private FormChangeTracker progress;

    public StatusObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        // The dialog is made on the first value and then reused for every later one.
        if (progress == null) {
            progress = new FormChangeTracker(activity);
        }
        progress.loading = Boolean.TRUE.equals(value);
        // The showing flag keeps a repeated true from opening the dialog twice. The isFinishing
        // check keeps it from opening over a closing dashboard.
        if (progress.loading && !progress.showing && !activity.isFinishing()) {
            progress.show();
        } else if (!progress.loading && progress.showing) {
            progress.dismiss();
        }
    }
}
