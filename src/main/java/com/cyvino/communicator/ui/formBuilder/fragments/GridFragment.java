/*
 * Shows a grid section's rows as one line of text each and edits them in a separate activity.
 * onCreate copies any rows the view model already holds under the section id. openRow puts the
 * section and the chosen row (or an empty map) in the GridItemHolder singleton and starts the
 * editor with the row's index, -1 for a new row. onActivityResult replaces or appends the returned
 * row, stores the whole list in the view model's gridValues and redraws. The rows reach the saved
 * form only through gridValues.
 */
package com.cyvino.communicator.ui.formBuilder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.AddEditRequestViewModel;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.ActAddEditRequestGridItem;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.GridItemHolder;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid section of a request's form: its rows, one line each. Adding a row or tapping one opens
 * ActAddEditRequestGridItem on it (the section and the row through GridItemHolder); the row it
 * returns is added or replaces the one tapped. The rows go into the view model, which saves them
 * with the form (this page hands no values in on a save).
 */
public class GridFragment extends Fragment {

    /**
     * Ties the editor's result back to onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_GRID_ITEM = 2501;

    public FormSection formSection;
    /**
     * Starts empty, so a section with no stored rows shows the list's empty view; onCreate may
     * replace it with a copy of the stored list.
     */
    public ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static GridFragment newInstance(FormSection formSection) {
        GridFragment fragment = new GridFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("form_section", formSection);
        fragment.setArguments(arguments);
        return fragment;
    }

    private AddEditRequestViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(AddEditRequestViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formSection = (FormSection) requireArguments().getSerializable("form_section");
        // The stored value becomes the rows only when it is an ArrayList; a missing key or any
        // other type leaves the list empty. Copying the outer list means adding or replacing rows
        // here does not change the list inside the stored form values.
        Object stored = getViewModel().getFormValues().get(formSection.getId());
        if (stored instanceof ArrayList) {
            rows = new ArrayList<>((ArrayList<HashMap<String, Object>>) stored);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean editable = getViewModel().editable;
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button addRow = new Button(requireContext());
        addRow.setId(R.id.btnAddGridRow);
        addRow.setText(R.string.label_add_row);
        // In read-only mode the add button is hidden, but tapping a row still opens it, with the
        // read-only flag passed on in the intent.
        addRow.setVisibility(editable ? View.VISIBLE : View.GONE);
        addRow.setOnClickListener(view -> openRow(-1));
        layout.addView(addRow);
        View list = inflater.inflate(R.layout.frag_selection_list, layout, false);
        ListView listView = list.findViewById(R.id.listSelection);
        // The adapter starts empty; showRows fills it here and refills it after each returned
        // edit.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(list.findViewById(R.id.txtSelectionEmpty));
        listView.setOnItemClickListener((parent, item, position, id) -> openRow(position));
        layout.addView(list);
        showRows();
        return layout;
    }

    /**
     * Each row becomes the display texts of its values joined by ", ". The order follows the
     * HashMap's iteration, not the form's field order, so a row with two values may list them
     * either way round.
     */
    private void showRows() {
        adapter.clear();
        for (HashMap<String, Object> row : rows) {
            ArrayList<String> texts = new ArrayList<>();
            for (Object value : row.values()) {
                texts.add(FormFieldPickers.displayText(value));
            }
            adapter.add(TextUtils.join(", ", texts));
        }
    }

    /**
     * The section and the row go through the GridItemHolder singleton, not the intent; only the
     * index, the edit flag and the editable flag go in extras. For an existing row, the map taken
     * from the list itself is handed over, not a copy.
     */
    private void openRow(int index) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("form_section", formSection);
        input.put("grid_item_details", index >= 0 ? rows.get(index) : new HashMap<String, Object>());
        GridItemHolder.getInstance().setValue(input);
        Intent intent = new Intent(requireContext(), ActAddEditRequestGridItem.class);
        intent.putExtra("grid_item_index", index);
        intent.putExtra("is_edit_mode", index >= 0);
        intent.putExtra("READ_WRITE_MODE", getViewModel().editable);
        startActivityForResult(intent, REQUEST_GRID_ITEM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for this request code counts; a cancel leaves the
        // rows as they were.
        if (requestCode == REQUEST_GRID_ITEM && resultCode == Activity.RESULT_OK && data != null) {
            HashMap<String, Object> row = (HashMap<String, Object>) data.getSerializableExtra("grid_item_details");
            int index = data.getIntExtra("grid_item_index", -1);
            // An index inside the list replaces that row. -1, or an index past the end (say 5 with
            // 3 rows), appends the row instead.
            if (index >= 0 && index < rows.size()) {
                rows.set(index, row);
            } else {
                rows.add(row);
            }
            // The list object itself is stored, so later edits here also show in the view model's
            // entry.
            getViewModel().gridValues.put(formSection.getId(), rows);
            showRows();
        }
    }
}
