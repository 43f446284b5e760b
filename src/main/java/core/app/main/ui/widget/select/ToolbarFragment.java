/*
 * Reads the options and the current choice from the arguments only when FIELD_OPTION is present;
 * otherwise the list stays empty and the empty view shows. Each option is shown by its value, and
 * names and fieldOptions are filled in one pass, so a list position indexes the same option in
 * both.
 */
package core.app.main.ui.widget.select;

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
import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.ArrayList;

/**
 * The list of ActSingleSelect: the element's options (FIELD_OPTION), the chosen one
 * (SELECTED_FIELD_OPTION, matched by key) ticked. Tapping an option returns it under
 * SELECTED_FIELD_OPTION with RESULT_OK.
 */
public class ToolbarFragment extends Fragment {

    public ArrayList<BaseEntity> fieldOptions = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        BaseEntity selected = null;
        // The selection is read only when options were passed; a selection without options is
        // ignored.
        if (getArguments() != null && getArguments().getSerializable("FIELD_OPTION") != null) {
            fieldOptions = (ArrayList<BaseEntity>) getArguments().getSerializable("FIELD_OPTION");
            selected = (BaseEntity) getArguments().getSerializable("SELECTED_FIELD_OPTION");
        }
        ArrayList<String> names = new ArrayList<>();
        for (BaseEntity option : fieldOptions) {
            names.add(option.getValue());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // The loop condition stops at once when there is no selection or its key is null, so
        // nothing is ticked; every option with the same key is checked, and in single-choice mode
        // the last match stays checked.
        for (int i = 0; selected != null && selected.getKey() != null && i < fieldOptions.size(); i++) {
            if (selected.getKey().equals(fieldOptions.get(i).getKey())) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // Returns the tapped option object itself, so the caller gets the same key and value
            // that were passed in.
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("SELECTED_FIELD_OPTION", fieldOptions.get(position)));
            requireActivity().finish();
        });
        return view;
    }
}
