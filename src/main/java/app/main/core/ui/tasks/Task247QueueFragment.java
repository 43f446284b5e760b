/*
 * Shows one task queue in a list fed by a LiveData of the activity-scoped view model. The four
 * hook methods (queue flag, queue, filter request code and filter name) are what a subclass
 * overrides to show another queue. Each emission replaces the rows and stops the refresh spinner,
 * a pull asks the view model to fetch this queue again, and a row click hands the row to the view
 * model.
 */
package app.main.core.ui.tasks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.couchbase.lite.Result;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;
import com.cyvino.communicator.ui.taskFormBuilder.TaskDetailsFragment;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;
import com.cyvino.communicator.ui.taskmanager.taskFilter.ActTaskFilter;
import com.cyvino.communicator.utility.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * The 24/7 task queue tab: the rows the view model reads from the local store, a row opening its
 * task, the filter action (request 2003, answered by the activity), and the pull that fetches the
 * queue from the server again. EventTaskQueueFragment is the same for the event queue.
 */
public class Task247QueueFragment extends Fragment implements AdapterView.OnItemClickListener {

    public FloatingActionButton addTaskButton;
    public TaskManagerQueueViewModel viewModel;
    public ArrayAdapter<Result> adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * The flag picks the server key in refresh and is passed along with a clicked row.
     */
    public boolean is247Queue() {
        return true;
    }

    public MutableLiveData<ArrayList<Result>> getQueue() {
        return viewModel.get247TaskListObserver();
    }

    public int getFilterRequestCode() {
        return 2003;
    }

    public String getFilterName() {
        return "SELECTED_FILTERS_247_TASK_DATA";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onOptionsItemSelected for the filter item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_task_queue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the activity, so both queue tabs and the activity share one
        // view model and its queues.
        viewModel = ViewModelProviders.of(requireActivity()).get(TaskManagerQueueViewModel.class);
        // The first line of a row shows the task number and name. The second shows the status text
        // followed by the formatted due date, or by the source text when the due date is empty, or
        // by nothing when both are empty. For example, a task with no due date and source "Email"
        // shows its status, two spaces, then "Email".
        adapter = new ArrayAdapter<Result>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Result task = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(task.getString("task_number") + "  " + task.getString("task_name"));
                String due = task.getString("due_date");
                String source = task.getString("source_text");
                ((TextView) row.findViewById(android.R.id.text2)).setText(TaskDetailsFragment.getStatusText(getContext(), task.getInt("status_id"))
                        + (!TextUtils.isEmpty(due) ? "  " + AppUtils.formatUserDateTime(due) : !TextUtils.isEmpty(source) ? "  " + source : ""));
                return row;
            }
        };
        ListView list = view.findViewById(R.id.lvTaskQueue);
        // The ListView shows this view in place of the list while the adapter has no rows.
        list.setEmptyView(view.findViewById(R.id.tvTaskQueueEmpty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        swipeRefresh = view.findViewById(R.id.swipeRefreshTaskQueue);
        swipeRefresh.setOnRefreshListener(this::refresh);
        // The view's lifecycle owner ends the observation with the view, and a recreated view
        // observes again. A clear followed by addAll replaces the rows instead of appending them.
        getQueue().observe(getViewLifecycleOwner(), rows -> {
            swipeRefresh.setRefreshing(false);
            adapter.clear();
            adapter.addAll(rows);
        });
    }

    /** The pull: this tab's queue is fetched from the server, then read again from the store. */
    public void refresh() {
        // The server key follows the queue flag, and the activity's current search text goes with
        // it.
        viewModel.onPullToRefresh(is247Queue() ? "task247Details" : "taskEventDetails", ((TaskManagerQueueActivity) requireActivity()).searchQuery);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row and the queue it came from are passed to the view model, which handles the click
        // from there.
        viewModel.loadTaskDetailsOnQueueItemClick(adapter.getItem(position), is247Queue());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // Started by the activity, whose onActivityResult applies the chosen filter.
            requireActivity().startActivityForResult(ActTaskFilter.createFilterIntent(requireContext(), getFilterName()), getFilterRequestCode());
            return true;
        }
        // Other items fall through to the default handling, which leaves them to the activity and
        // other fragments.
        return super.onOptionsItemSelected(item);
    }
}
