/*
 * Lists each entity's value as a multiple-choice row and ticks those whose key matches a
 * preselected entity; Apply collects the ticked rows in list order. Row position i refers to
 * allEntities.get(i), which both onCreateView and apply rely on. The extra keys sit in fields, and
 * reading the arguments and answering both use them.
 */
package app.shared.core.ui.incidents.filter;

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
 * The list of ActIncidentFilterBy: every entity of one filter (FILTER_BY_ALL_ENTITIES), the ones
 * already chosen (FILTER_BY_SELECTED_ENTITIES, matched by key) ticked. Apply returns the ticked
 * ones to the filter screen under FILTER_BY_SELECTED_ENTITIES with RESULT_OK.
 */
public class IncidentFilterByFragment extends Fragment {

    public String allEntitiesKey = "FILTER_BY_ALL_ENTITIES";
    public String selectedEntitiesKey = "FILTER_BY_SELECTED_ENTITIES";
    /**
     * Stays empty when no arguments or no entity list were given, which shows the empty view and
     * makes Apply return an empty list.
     */
    public ArrayList<BaseEntity> allEntities = new ArrayList<>();
    public ListView listView;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_multi_select_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        ArrayList<BaseEntity> selected = null;
        // The selected list is read only when the full list exists; a null selected list leaves
        // nothing ticked.
        if (getArguments() != null && getArguments().getSerializable(allEntitiesKey) != null) {
            allEntities = (ArrayList<BaseEntity>) getArguments().getSerializable(allEntitiesKey);
            selected = (ArrayList<BaseEntity>) getArguments().getSerializable(selectedEntitiesKey);
        }
        ArrayList<String> names = new ArrayList<>();
        for (BaseEntity entity : allEntities) {
            names.add(entity.getValue());
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Each entity is compared with every selected one by key; a null key never matches, and a
        // duplicate selection only ticks the same row again.
        for (int i = 0; selected != null && i < allEntities.size(); i++) {
            for (BaseEntity entity : selected) {
                if (entity.getKey() != null && entity.getKey().equals(allEntities.get(i).getKey())) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        view.findViewById(R.id.btnApply).setOnClickListener(button -> apply());
        return view;
    }

    public void apply() {
        ArrayList<BaseEntity> selected = new ArrayList<>();
        for (int i = 0; i < allEntities.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(allEntities.get(i));
            }
        }
        Intent data = new Intent();
        // Returns the entity objects themselves, not their names, so the caller keeps both keys
        // and values.
        data.putExtra(selectedEntitiesKey, selected);
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }
}
