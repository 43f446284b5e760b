package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A page of ActAddEditRequest that takes part in its menu actions, once each, whether the screen
 * calls it or the menu reaches it: on save, approve or deny it hands its values in (after the
 * screen has opened the collection that counts them), or none when a required field is empty; on
 * a change check it answers whether it changed; up goes back as the back key does. Every page
 * takes part, not only the one shown. Approve and deny are offered while the request waits for
 * approval.
 */
public abstract class RequestPageFragment extends Fragment {

    private boolean collecting;
    /** A list page's lines (comments, attachments), filled by the page. */
    protected ArrayAdapter<String> adapter;

    public AddEditRequestViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(AddEditRequestViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /** A list page's section list, as the form's values hold it under the argument's id; empty when none. */
    @SuppressWarnings("unchecked")
    protected ArrayList<HashMap<String, Object>> storedList(String idArgument) {
        Object stored = getViewModel().getFormValues().get(requireArguments().getString(idArgument));
        return stored instanceof ArrayList ? (ArrayList<HashMap<String, Object>>) stored : new ArrayList<>();
    }

    /**
     * A list page's view (frag_selection_list): a line an item through adapter, the empty text when
     * none; a tap on a line goes to onItemClick (none without it).
     */
    protected View inflateList(LayoutInflater inflater, ViewGroup container, AdapterView.OnItemClickListener onItemClick) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setOnItemClickListener(onItemClick);
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(true);
    }

    /** Approve and deny show for an editable request that waits for approval (status 2). */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        AddEditRequestViewModel viewModel = getViewModel();
        boolean pendingApproval = viewModel.editable && !viewModel.newRequest && Integer.valueOf(2).equals(viewModel.requestDetails.getStatus());
        for (int id : new int[]{R.id.incident_details_menu_approve, R.id.incident_details_menu_deny}) {
            if (menu.findItem(id) != null) {
                menu.findItem(id).setVisible(pendingApproval);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActAddEditRequest host = (ActAddEditRequest) requireActivity();
        int id = item.getItemId();
        if (id == android.R.id.home) {
            host.onNavigateBack();
            return true;
        } else if (id == R.id.menu_change_detect) {
            host.changeDetectSubject.onNext(hasChanges());
        } else if ((id == R.id.menu_save_from_layout_activity || id == R.id.incident_details_menu_approve
                || id == R.id.incident_details_menu_deny) && !collecting) {
            collecting = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                collecting = false;
                HashMap<String, Object> values = collectValues();
                if (values != null) {
                    host.onFormDataCollected(values);
                }
            });
        }
        return false;
    }

    /** The page's values for the save, or null when a required field is empty. */
    protected abstract HashMap<String, Object> collectValues();

    public abstract boolean hasChanges();
}
