package app.main.core.ui.tasks;

import android.view.MenuItem;
import android.view.View;

import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;

/**
 * While the search is open the filter action and the tabs are hidden; closing it clears the
 * search and brings them back.
 */
public class SearchExpandListener implements MenuItem.OnActionExpandListener {

    private final TaskManagerQueueActivity activity;
    private final MenuItem filterItem;

    public SearchExpandListener(TaskManagerQueueActivity activity, MenuItem filterItem) {
        this.activity = activity;
        this.filterItem = filterItem;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        filterItem.setVisible(false);
        activity.tabLayout.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.resetSearch();
        return true;
    }
}
