/*
 * Lists the departments passed in the arguments; a tap opens the request types of that department.
 * An OK result from there is forwarded with its data, and the host activity finishes. The
 * departments list keeps the argument order, so a click position maps straight to its department.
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
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.ui.request_types.ActSelectRequestTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments given (argument "departments") to start a request in. The one picked opens its
 * request types; their RESULT_OK is passed up.
 */
public class DepartmentListFragment extends Fragment {

    /**
     * Request code for the request type screen; only results with this code are forwarded.
     */
    private static final int REQUEST_TYPES = 3000;

    public List<Department> departments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        // Without the argument the list stays empty and shows the empty view; requireArguments
        // throws only when the fragment has no arguments at all.
        if (requireArguments().getSerializable("departments") != null) {
            departments = (List<Department>) requireArguments().getSerializable("departments");
        }
        List<String> names = new ArrayList<>();
        for (Department department : departments) {
            names.add(department.getDepartmentName());
        }
        ListView listView = view.findViewById(R.id.listSelection);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setOnItemClickListener((parent, item, position, id) -> startActivityForResult(
                new Intent(requireContext(), ActSelectRequestTypes.class).putExtra("department", departments.get(position).getId()),
                REQUEST_TYPES));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled request type pick leaves this list open for another choice.
        if (requestCode == REQUEST_TYPES && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }
}
