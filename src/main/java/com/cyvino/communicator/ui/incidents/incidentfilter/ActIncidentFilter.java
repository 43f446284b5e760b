/*
 * Picks one of three filter fragments by the intent action and hosts it in flContentView. Unknown
 * or missing actions fall back to IncidentFilterFragment.
 */
package com.cyvino.communicator.ui.incidents.incidentfilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.shared.core.ui.incidents.filter.IncidentQueueFilterFragment;
import app.shared.core.ui.incidentfilter.IncidentFilterFragment;
import app.shared.core.ui.incidentfilter.TeamManagerFilterFragment;

import com.cyvino.communicator.R;

/**
 * Activity responsible for Filter screen of Incident.
 */

public class ActIncidentFilter extends BaseActivity{



    /**
     * The action passed here decides which filter fragment onCreate adds.
     */
    public static Intent createIntent(Context context,String action) {
        Intent i = new Intent(context, ActIncidentFilter.class);
        i.setAction(action);
        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_incident_filter);
        // Runs only on first creation, so a restored fragment is not added twice.
        if(fragmentManager != null && savedInstanceState == null){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragFilter;
            // Each fragment is tagged with its own class simple name, so it can be found by tag
            // later.
            if (TextUtils.equals(getIntent().getAction(), "ACTION_INCIDENT_QUEUE_FILTER")) {
                fragFilter = new IncidentQueueFilterFragment();
                ft.add(R.id.flContentView, fragFilter, IncidentQueueFilterFragment.class.getSimpleName());
            } else if (TextUtils.equals(getIntent().getAction(), "ACTION_TEAM_MANGER_INCIDENT_QUEUE_FILTER")) {
                fragFilter = new TeamManagerFilterFragment();
                ft.add(R.id.flContentView, fragFilter, TeamManagerFilterFragment.class.getSimpleName());
            } else {
                fragFilter = new IncidentFilterFragment();
                ft.add(R.id.flContentView, fragFilter, IncidentFilterFragment.class.getSimpleName());
            }
            ft.commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        // Returns an empty string, so the toolbar shows no title here.
        return "";
    }
}
