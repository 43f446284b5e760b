/*
 * Sets up the assigned-to picker: a three-page pager of teams, departments and devices, linked
 * both ways to the tab strip the host activity provides. This fragment and its pages share one
 * activity-scoped AssignedToViewModel, and the host shows loading until the device list arrives.
 * apply gathers the checked entries of all three lists and hands them to the host; the save menu
 * item or a true value in onApplyClick triggers it.
 */
package c.a.a.j.j;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.uicomponents.adapters.TaskPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import common.app.core.ui.dashboard.TabLayoutProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The assigned-to picker's pages, in the host's tabs: the facility's teams, departments and
 * devices. Apply (the host's button, or the save action) hands the checked entries of all three
 * to the host.
 */
public class AssignedToFragment extends Fragment {

    public AssignedToViewModel viewModel;
    public TeamFragment.TeamListener host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_assigned_to, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the host and the child pages share one view model whose lists
        // outlive this view.
        viewModel = ViewModelProviders.of(requireActivity()).get(AssignedToViewModel.class);
        // The activity must implement TeamFragment.TeamListener, and TabLayoutProvider below;
        // otherwise these casts throw ClassCastException.
        host = (TeamFragment.TeamListener) requireActivity();
        host.setLoading(true);
        ViewPager pager = view.findViewById(R.id.viewPagerAssignedTo);
        // With three pages, a limit of 2 keeps every page created whichever tab is shown, so all
        // three lists load and stay in memory.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new TaskPagerAdapter(getChildFragmentManager(), Arrays.asList(
                TeamFragment.newInstance("TEAMS"), new DepartmentFragment(), TeamFragment.newInstance("DEVICES"))));
        TabLayout tabs = ((TabLayoutProvider) requireActivity()).getTabLayout();
        tabs.removeAllTabs();
        // Tabs are added in the adapter's page order, and the two listeners below map tab index to
        // page index, so both orders must match.
        for (int label : new int[]{R.string.assigned_to_tab_teams, R.string.assigned_to_tab_departments, R.string.assigned_to_tab_devices}) {
            tabs.addTab(tabs.newTab().setText(label));
        }
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        // devices starts with no value, so the loading state set above stays until a device list
        // is posted.
        viewModel.devices.observe(getViewLifecycleOwner(), devices -> {
            if (devices != null) {
                host.hideLoading();
            }
        });
        viewModel.onApplyClick.observe(getViewLifecycleOwner(), apply -> {
            // Only true applies; a false or null value does nothing.
            if (Boolean.TRUE.equals(apply)) {
                apply();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_assigned_to, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_selection_list_save) {
            apply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void apply() {
        List<AssignedToModel> checked = new ArrayList<>();
        // Lists are read as teams, then departments, then devices, so checked entries come out in
        // that order. For example, one checked team and two checked devices give [team, device,
        // device]. A list that is still null, as devices is before loading, is skipped.
        for (List<AssignedToModel> entries : Arrays.asList(viewModel.teams.getValue(), viewModel.departments.getValue(), viewModel.devices.getValue())) {
            if (entries != null) {
                for (AssignedToModel entry : entries) {
                    if (entry.isChecked()) {
                        checked.add(entry);
                    }
                }
            }
        }
        host.onAssignedToSelected(checked);
    }
}
