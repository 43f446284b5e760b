/*
 * Shows SyncStatusFragment in the content container under the pending-items toolbar title.
 */
package com.cyvino.communicator.ui.syncStatus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.syncStatus.SyncStatusFragment;

import com.cyvino.communicator.R;

public class ActSyncStatus extends BaseActivity{

    @Override
    public int getLayoutResId()
    {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = this.fragmentManager;
        if(fragmentManager != null)
        {
            // The fragment is added only on a fresh start. When restoring, the fragment manager
            // brings back the earlier instance, which carries the same tag.
            if(savedInstanceState == null)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment gets an empty arguments Bundle, so getArguments() inside it returns
                // a non-null Bundle with no keys.
                Bundle arguments = new Bundle();
                Fragment fragment = new SyncStatusFragment();
                fragment.setArguments(arguments);
                transaction.add(R.id.flContentView,fragment, SyncStatusFragment.class.getSimpleName());
                transaction.commit();
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.toolbar_title_pending_item);
    }

}
