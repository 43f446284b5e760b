/*
 * Ignores the emitted value: any change, true or false, dismisses the activity's loading dialog if
 * one is set and clears the reference, so later emissions do nothing.
 */
package app.main.core.ui.tasks;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;

/** Dismisses the task queue's loading dialog once a local load has ended. */
public class HideLoadingDialogObserver implements Observer<Boolean> {

    private final TaskManagerQueueActivity activity;

    public HideLoadingDialogObserver(TaskManagerQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean hide) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
