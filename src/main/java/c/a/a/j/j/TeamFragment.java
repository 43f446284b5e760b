/*
 * Shows one tab of the picker as a multiple-choice ListView, picking the devices or teams LiveData
 * from the "type" argument. Each time that LiveData changes, the fragment copies the list into
 * entries, builds a new adapter from each entry's value and re-applies the check marks from each
 * model's flag. A click writes the list view's checked state back onto the model at that position.
 * The entries hold the same model objects as the view model's list, so a check made here is
 * visible there.
 */
package c.a.a.j.j;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.AssignedToModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the assigned-to picker: the facility's teams (or, with type "DEVICES", its
 * devices), each checked or not; a click checks or unchecks the entry.
 */
public class TeamFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** The picker's host: it takes the chosen entries and runs the loading dialog. */
    public interface TeamListener {
        void onAssignedToSelected(List<AssignedToModel> list);

        void setLoading(boolean loading);

        void hideLoading();
    }

    public AssignedToViewModel viewModel;
    public ListView listView;
    /**
     * Indexed by adapter position, so the list view and this list must stay in the same order.
     */
    public final List<AssignedToModel> entries = new ArrayList<>();

    /**
     * Stores the type under "type"; any value other than "DEVICES", null included, shows the
     * teams.
     */
    public static TeamFragment newInstance(String type) {
        TeamFragment fragment = new TeamFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    public LiveData<List<AssignedToModel>> getEntries() {
        // requireArguments throws if the fragment has no arguments, so it must be made through
        // newInstance.
        return "DEVICES".equals(requireArguments().getString("type")) ? viewModel.devices : viewModel.teams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_assigned_to_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every tab of the picker shares one view model and its lists.
        viewModel = ViewModelProviders.of(requireActivity()).get(AssignedToViewModel.class);
        listView = view.findViewById(R.id.lvAssignedTo);
        listView.setEmptyView(view.findViewById(R.id.tvAssignedToEmpty));
        listView.setOnItemClickListener(this);
        // Tied to the view's lifecycle, so updates stop when the view is destroyed; a null list is
        // shown as empty, through the empty view.
        getEntries().observe(getViewLifecycleOwner(), list -> {
            entries.clear();
            if (list != null) {
                entries.addAll(list);
            }
            List<String> names = new ArrayList<>();
            for (AssignedToModel entry : entries) {
                names.add(entry.getValue());
            }
            // A new adapter clears the check state, so the loop below restores it from each
            // model's flag by position.
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
            for (int i = 0; i < entries.size(); i++) {
                listView.setItemChecked(i, entries.get(i).isChecked());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view has already toggled the row when this runs, so isItemChecked returns the
        // new state.
        entries.get(position).setIsChecked(listView.isItemChecked(position));
    }
}
