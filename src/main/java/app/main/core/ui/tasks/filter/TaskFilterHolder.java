package app.main.core.ui.tasks.filter;

import androidx.lifecycle.MutableLiveData;

import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/**
 * Hands the filter chosen on ActTaskFilter to the task queue screen, which reads it when the
 * filter screen returns (requests 2003 and 2043).
 */
public final class TaskFilterHolder {

    private static final MutableLiveData<FiltersEntity> filters = new MutableLiveData<>();

    private TaskFilterHolder() {
    }

    public static MutableLiveData<FiltersEntity> getFilters() {
        return filters;
    }
}
