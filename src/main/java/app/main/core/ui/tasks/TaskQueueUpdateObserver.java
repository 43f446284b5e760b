package app.main.core.ui.tasks;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;

import java.util.HashMap;

/**
 * After the server refresh (or zip import) the queues it updated are read again from the local
 * store. A failed refresh (null) reads both viewable queues as the store holds them.
 */
public class TaskQueueUpdateObserver implements Observer<HashMap<String, Object>> {

    private final TaskManagerQueueActivity activity;

    public TaskQueueUpdateObserver(TaskManagerQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(HashMap<String, Object> refreshed) {
        TaskManagerQueueViewModel viewModel = activity.viewModel;
        boolean all = refreshed == null;
        viewModel.loadTaskListFromLocalDatabase(activity.can247View && (all || refreshed.containsKey(viewModel.REFRESH_247_TASK_QUEUE)),
                activity.canEventView && (all || refreshed.containsKey(viewModel.REFRESH_EVENT_TASK_QUEUE)), activity.searchQuery);
    }
}
