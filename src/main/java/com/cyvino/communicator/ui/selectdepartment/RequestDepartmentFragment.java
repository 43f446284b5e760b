/*
 * Loads the request departments of the selected facility in the background and lists their names.
 * A tap returns that department to the caller as a serializable extra and finishes the host
 * activity. The loaded list replaces departments and fills the adapter in the same order, so a
 * click position indexes the department to return.
 */
package com.cyvino.communicator.ui.selectdepartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.DepartmentRepository;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The request departments of the selected facility; the one picked is returned (RESULT_OK, extra
 * "department").
 */
public class RequestDepartmentFragment extends Fragment {

    /**
     * Holds the loaded departments by row position; it stays empty until the load completes, and
     * until then there are no rows to tap.
     */
    public List<Department> departments = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // The whole Department object is returned under the key department, which
            // RequestFilterFragment reads back with getSerializableExtra.
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("department", departments.get(position)));
            requireActivity().finish();
        });
        // Filters by the decrypted selected facility id; a load error is only logged, which leaves
        // the empty view showing.
        disposables.add(new DepartmentRepository(new DepartmentLocalDataSource(), null, null)
                .getRequestDepartments(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()), null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    departments = loaded;
                    for (Department department : loaded) {
                        adapter.add(department.getDepartmentName());
                    }
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels a department load still running when the fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
