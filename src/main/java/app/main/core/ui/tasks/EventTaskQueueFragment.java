package app.main.core.ui.tasks;

import androidx.lifecycle.MutableLiveData;

import com.couchbase.lite.Result;

import java.util.ArrayList;

/** The event task queue tab: the 24/7 tab's behaviour over the event queue (filter request 2043). */
public class EventTaskQueueFragment extends Task247QueueFragment {

    @Override
    public boolean is247Queue() {
        return false;
    }

    @Override
    public MutableLiveData<ArrayList<Result>> getQueue() {
        return viewModel.getEventTaskListObserver();
    }

    @Override
    public int getFilterRequestCode() {
        return 2043;
    }

    @Override
    public String getFilterName() {
        return "SELECTED_FILTERS_EVENT_MODE_TASK_DATA";
    }
}
