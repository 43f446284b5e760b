/*
 * A page of the assigned-to picker that reuses TeamFragment and points it at the view model's
 * departments list. It fills that list once from the local department store for the selected
 * facility.
 */
package c.a.a.j.j;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** The departments page of the assigned-to picker: the facility's departments, read here. */
public class DepartmentFragment extends TeamFragment {

    /** The picker's host, given the chosen entries. */
    public interface DepartmentListener {
        /**
         * Gets the checked entries of all pages; AssignedToFragment.apply calls a method of the
         * same name on its host.
         */
        void onAssignedToSelected(List<AssignedToModel> list);
    }

    @Override
    public LiveData<List<AssignedToModel>> getEntries() {
        // Tells the inherited page which shared list to show.
        return viewModel.departments;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // departments starts as an empty list, so getValue is not null here. A non-empty list
        // means an earlier view already loaded it, and the query is skipped.
        if (!viewModel.departments.getValue().isEmpty()) {
            return;
        }
        TeamFilter checkSelected = new TeamFilter(viewModel);
        // The subscription is added to the view model's disposables, so it is cleared in
        // onCleared, not when this view goes away.
        viewModel.disposables.add(new DepartmentLocalDataSource().getDepartments(BundleUtils.getSelectedFacilityId(), null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .subscribe(departments -> {
                    List<AssignedToModel> entries = new ArrayList<>();
                    for (Department department : departments) {
                        AssignedToModel entry = new AssignedToModel();
                        entry.setId(department.getId());
                        entry.setValue(department.getDepartmentName());
                        entry.setInitials(ActivityUtils.getInitials(department.getDepartmentName()));
                        entry.setIcon(department.getIcon());
                        entry.setIconColor(department.getIconColor());
                        // The type tag is what isSelected compares, together with the id, against
                        // the entries already chosen.
                        entry.setType("DEPARTMENTS");
                        entries.add(checkSelected.apply(entry));
                    }
                    // postValue rather than setValue, because this subscriber runs on the
                    // background executor, not the main thread.
                    viewModel.departments.postValue(entries);
                }, Throwable::printStackTrace));
    }
}
