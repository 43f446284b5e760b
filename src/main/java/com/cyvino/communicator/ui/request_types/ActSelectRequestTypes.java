/*
 * Shows a RequestTypesFragment filtered to the department named in the intent's "department"
 * extra, under the select-request-types title.
 */
package com.cyvino.communicator.ui.request_types;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.request_types.RequestTypesFragment;

import com.cyvino.communicator.R;

public class ActSelectRequestTypes extends BaseActivity {

    public String department;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.title_select_request_types_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. Any exception is only logged, leaving department null.
        try {
            if (getIntent().hasExtra("department")) {
                department = getIntent().getStringExtra("department");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // Only on first creation. The department is assigned straight to the fragment's field
        // rather than passed as arguments.
        if (savedInstanceState == null && fragmentManager != null) {
            RequestTypesFragment requestTypesFragment = new RequestTypesFragment();
            requestTypesFragment.department = department;
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.flContentView, requestTypesFragment, RequestTypesFragment.class.getSimpleName());
            trans.commit();
        }

    }
}
