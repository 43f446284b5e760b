package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;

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

    public AddEditRequestViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(AddEditRequestViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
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
