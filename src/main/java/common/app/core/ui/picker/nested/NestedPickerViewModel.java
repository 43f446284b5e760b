package common.app.core.ui.picker.nested;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.sections.SectionLocalDataSource;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Expression;

import java.util.ArrayList;
import java.util.List;

import core.app.shared.ui.picker.FieldOptionFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The state of the location/section picker, kept across the screen's recreation: the options
 * loaded (a tree), the levels opened (the path of parents), the selection, and the input the
 * form element gave (module, facilities, the locations chosen and the sections linked to them).
 */
public class NestedPickerViewModel extends ViewModel {

    public String moduleName = "";
    public final ArrayList<String> linkedSectionIds = new ArrayList<>();
    public final ArrayList<FieldOption> selectedLocationIds = new ArrayList<>();
    public final ArrayList<FieldOption> selectedSectionIds = new ArrayList<>();
    public final ArrayList<String> selectedFacilityIds = new ArrayList<>();
    public final ArrayList<FieldOption> selectedOptions = new ArrayList<>();
    public final ArrayList<FieldOption> path = new ArrayList<>();

    public final MutableLiveData<ArrayList<FieldOption>> optionsLiveData = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<FieldOption>> selectedOptionsLiveData = new MutableLiveData<>(selectedOptions);
    public final MutableLiveData<Boolean> isSingleSelect = new MutableLiveData<>(false);
    /** The levels opened: the parents from the top level down. */
    public final MutableLiveData<ArrayList<FieldOption>> stateLiveData = new MutableLiveData<>();
    /** A message about the loading, such as a failed load. */
    public final MutableLiveData<String> statusLiveData = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The sections of the facilities, only those of these ids when there are any, from the local store. */
    public void loadSections(List<String> sectionIds) {
        Expression moduleFilter = Expression.property(moduleName).equalTo(Expression.intValue(1));
        Expression deviceFilter = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), moduleFilter);
        disposables.add(new SectionLocalDataSource().getSectionList(new ArrayList<>(sectionIds), selectedFacilityIds, moduleFilter, deviceFilter, null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sections -> optionsLiveData.setValue(FieldOptionFragment.optionTree(sections)), error -> {
                    statusLiveData.setValue(error.getMessage());
                    optionsLiveData.setValue(new ArrayList<>());
                }));
    }

    /** Publishes the levels opened, back at the top level when reset. */
    public void loadOptions(boolean reset) {
        if (reset) {
            path.clear();
        }
        stateLiveData.setValue(path);
    }

    public void openLevel(FieldOption parent) {
        path.add(parent);
        stateLiveData.setValue(path);
    }

    /** Back to the level of that breadcrumb: 0 is the top level. */
    public void openLevel(int position) {
        while (path.size() > position) {
            path.remove(path.size() - 1);
        }
        stateLiveData.setValue(path);
    }

    /** A single choice replaces the selection; otherwise an option is added once, or taken out. */
    public void updateSelection(FieldOption option, Boolean status) {
        if (Boolean.TRUE.equals(isSingleSelect.getValue())) {
            selectedOptions.clear();
            selectedOptions.add(option);
        } else if (status) {
            if (!selectedOptions.contains(option)) {
                selectedOptions.add(option);
            }
        } else {
            selectedOptions.remove(option);
        }
        selectedOptionsLiveData.setValue(selectedOptions);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
