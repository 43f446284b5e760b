/*
 * Opens a task-filter screen that hosts TaskFilterFragment. A caller builds the launch intent with
 * createFilterIntent, which stores the filter text under an extra key. onCreate reads that text
 * back and passes it to the fragment under "FILTER_STRING", adding the fragment only on a first
 * creation.
 */
package com.cyvino.communicator.ui.taskmanager.taskFilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.main.base.ui.tasks.filter.TaskFilterFragment;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;

public class ActTaskFilter extends BaseActivity {

    /**
     * Callers should start the activity through this, since onCreate reads the filter back under
     * the same extra key.
     */
    public static Intent createFilterIntent(Context context, String filter) {
        return BundleUtils.intentWithExtra(context, ActTaskFilter.class, "ACTION_TASK_QUEUE_FILTER", filter);
    }

    public String filterText = "";

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_incident_filter);
        filterText = getIntent().getStringExtra("ACTION_TASK_QUEUE_FILTER");
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (this.fragmentManager == null || savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        Bundle arguments = BundleUtils.bundleOf("FILTER_STRING", filterText);
        Fragment fragment = new TaskFilterFragment();
        fragment.setArguments(arguments);
        transaction.add(R.id.flContentView, fragment, TaskFilterFragment.class.getSimpleName());
        transaction.commit();
    }
}
