package common.app.main.ui.due;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State of ActAddEditDue: the element being set, the values already chosen (prefilled from
 * DueDataHolder) for each kind of due (a date, minutes before or after the event start, time after
 * an event marker, time after another task), and the markers, tasks and time units to pick from.
 */
public class DueViewModel extends AndroidViewModel {

    public String elementId;
    public String deviceId;
    public HashMap prefilledData;

    public final MutableLiveData<String> date = new MutableLiveData<>();
    public final MutableLiveData<String> eventTime = new MutableLiveData<>();
    /** True for "before" the event start, false for "after". */
    public final MutableLiveData<Boolean> whenBefore = new MutableLiveData<>(true);
    public final MutableLiveData<EventMarker> eventMarkerName = new MutableLiveData<>();
    public final MutableLiveData<String> markerEventTime = new MutableLiveData<>();
    public final MutableLiveData<TaskEventDetails> taskEventMarkerName = new MutableLiveData<>();
    public final MutableLiveData<String> taskEventTime = new MutableLiveData<>();

    public final MutableLiveData<List<EventMarker>> eventMarkers = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<TaskEventDetails>> tasks = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<String>> units = new MutableLiveData<>(new ArrayList<>());

    public final CompositeDisposable disposables = new CompositeDisposable();

    public DueViewModel(Application application) {
        super(application);
    }

    public void setWhenOptions(boolean before) {
        whenBefore.postValue(before);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
