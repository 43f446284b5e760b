package c.a.a.j.j;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * State of ActAssignedTo: the module and form element it picks for, the entries already chosen
 * (selectedList), the teams, departments and devices of the facility to choose from, and Apply.
 */
public class AssignedToViewModel extends ViewModel {

    public String moduleId;
    public final MutableLiveData<String> elementId = new MutableLiveData<>();
    public final MutableLiveData<String> departmentId = new MutableLiveData<>();
    public final MutableLiveData<List<AssignedToModel>> selectedList = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<Integer>> searchPositionList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> onApplyClick = new MutableLiveData<>();

    public final MutableLiveData<List<AssignedToModel>> teams = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<AssignedToModel>> departments = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<AssignedToModel>> devices = new MutableLiveData<>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    /** Whether an entry of the same type and id is among those already chosen. */
    public boolean isSelected(AssignedToModel model) {
        for (AssignedToModel selected : selectedList.getValue()) {
            if (TextUtils.equals(selected.getType(), model.getType()) && TextUtils.equals(selected.getId(), model.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
