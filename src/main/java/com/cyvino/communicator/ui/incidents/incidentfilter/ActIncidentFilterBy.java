/*
 * Hosts IncidentFilterByFragment and passes it, unchanged, the full entity list, the selected
 * entities and the label from the intent. The toolbar title inserts that label into the
 * R.string.select format. Back and toolbar home both close the screen.
 */
package com.cyvino.communicator.ui.incidents.incidentfilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.shared.core.ui.incidents.filter.IncidentFilterByFragment;

import com.cyvino.communicator.R;

/**
 * Activity responsible for showing filter by list selection screen.
 */

public class ActIncidentFilterBy extends BaseActivity{

    /**
     * Has the same value, 0, as Activity.RESULT_CANCELED.
     */
    public static final int RESULT_CANCELED = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so the restored fragment is not added again.
        if( fragmentManager != null  && savedInstanceState == null){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Intent intent = getIntent();
            Bundle args = new Bundle();
            // Extras are forwarded as they are, and a missing one becomes a null argument.
            args.putSerializable("FILTER_BY_ALL_ENTITIES", intent.getSerializableExtra("FILTER_BY_ALL_ENTITIES"));
            args.putSerializable("FILTER_BY_SELECTED_ENTITIES",
                    intent.getSerializableExtra("FILTER_BY_SELECTED_ENTITIES"));
            args.putSerializable("FILTER_BY_LABEL", intent.getSerializableExtra("FILTER_BY_LABEL"));
            Fragment frag = new IncidentFilterByFragment();
            frag.setArguments(args);
            ft.add(R.id.flContentView, frag,IncidentFilterByFragment.class.getSimpleName());
            ft.commit();
        }
    }


    @Override
    public int getLayoutResId() {
        return 0;
    }


    @Override
    public String getToolbarTitle() {
        String filterBy = getIntent().getStringExtra("FILTER_BY_LABEL");
        // If the label extra is missing, String.format inserts the text "null".
        return String.format(getString(R.string.select),filterBy);
    }


    @Override
    public void onBackPressed() {
        // The dispatcher handles back first; finish then makes sure the screen closes whatever
        // that handling did.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
