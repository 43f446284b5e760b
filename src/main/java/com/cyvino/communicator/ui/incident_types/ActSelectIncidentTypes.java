/*
 * Reads a department and an optional incident type label from the launching intent, then shows a
 * SelectIncidentTypesFragment for that department in flContentView. The label, when present,
 * changes the toolbar title. The extras are read before super.onCreate, so both fields are already
 * set when the base class's onCreate runs.
 */
package com.cyvino.communicator.ui.incident_types;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.app.core.ui.incidenttypes.SelectIncidentTypesFragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.department.models.Department;

/**
 * Shows the incident types of a department.
 */

public class ActSelectIncidentTypes extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Stays null when the intent has no "department" extra, and the fragment then receives null.
     */
    public Department department = null;
    public String incidentTypeLabel;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        String title;
        if (incidentTypeLabel != null) {
            // For example, the label "Hazard" gives the title "Select Hazard"; with no label the
            // string resource title is used.
            title = new StringBuilder().append("Select ").append(incidentTypeLabel).toString();
        } else {
            title = getResources().getString(R.string.title_select_incident_types_activity);
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception while reading the extras is printed and swallowed, so creation continues
        // with whatever the fields held.
        try {
            if (getIntent().hasExtra("department")) {
                this.department = (Department) getIntent().getSerializableExtra("department");
            }
            if (getIntent().hasExtra("INCIDENT_TYPE_LABEL")) {
                incidentTypeLabel = getIntent().getStringExtra("INCIDENT_TYPE_LABEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // The fragment is replaced in only on first creation, so a recreated activity keeps the
        // restored fragment.
        if (savedInstanceState == null) {
            if (fragmentManager != null) {
                SelectIncidentTypesFragment fragSelectIncidentTypes = new SelectIncidentTypesFragment();
                fragSelectIncidentTypes.setArguments(new Bundle());

                // The department reaches the fragment through its public field; the arguments
                // bundle set above stays empty.
                fragSelectIncidentTypes.department = department;

                FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
                transactionFragment.replace(R.id.flContentView, fragSelectIncidentTypes, SelectIncidentTypesFragment.class.getSimpleName());
                transactionFragment.commit();
            }
        }
    }

}
