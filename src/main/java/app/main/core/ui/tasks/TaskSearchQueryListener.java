/*
 * Stores each typed query on the activity and reloads only the selected tab's queue from the local
 * store with it. Returning false on submit leaves the SearchView's own handling in place.
 */
package app.main.core.ui.tasks;

import androidx.appcompat.widget.SearchView;

import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;

/** Searches the selected queue as the query is typed. */
public class TaskSearchQueryListener implements SearchView.OnQueryTextListener {

    private final TaskManagerQueueActivity activity;

    public TaskSearchQueryListener(TaskManagerQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        activity.searchQuery = query;
        boolean is247 = activity.isTab247Selected();
        // Exactly one of the two queues is reloaded: the 247 queue when its tab is selected, the
        // event queue otherwise.
        activity.viewModel.loadTaskListFromLocalDatabase(is247, !is247, query);
        return true;
    }
}
