package app.main.core.ui.tasks;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.ui.taskFormBuilder.TaskActivity;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;

/**
 * Opens the task of a clicked queue row (request 2002). The id is cleared once used, so the
 * task does not open again when the screen observes the view model anew.
 */
public class TaskIdObserver implements Observer<String> {

    private final TaskManagerQueueActivity activity;

    public TaskIdObserver(TaskManagerQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        activity.viewModel.getTaskId().setValue(null);
        activity.startActivityForResult(TaskActivity.createIntent(activity, activity.viewModel.isIs247task(), taskId), 2002);
    }
}
