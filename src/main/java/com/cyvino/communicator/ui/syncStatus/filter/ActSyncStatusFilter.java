/*
 * Shows SyncFilterFragment in the content container under the filter label title.
 */
package com.cyvino.communicator.ui.syncStatus.filter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.syncStatus.filter.SyncFilterFragment;

import com.cyvino.communicator.R;

public class ActSyncStatusFilter extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = this.fragmentManager;
        if(fragmentManager != null)
        {
            // The fragment is added only when savedInstanceState is null. On recreation the
            // fragment manager restores the tagged instance, so adding again would stack a
            // duplicate filter screen.
            if(savedInstanceState == null)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.flContentView,new SyncFilterFragment(), SyncFilterFragment.class.getSimpleName());
                transaction.commit();
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_filter);
    }

}
