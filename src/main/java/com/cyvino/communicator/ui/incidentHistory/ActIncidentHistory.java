/*
 * Hosts the incident history screen by adding an IncidentHistoryFragment, tagged with its simple
 * class name, into the flContentView container.
 */
package com.cyvino.communicator.ui.incidentHistory;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.app.core.ui.history.IncidentHistoryFragment;

import com.cyvino.communicator.R;

public class ActIncidentHistory extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_History);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding again would stack a second copy.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
            transactionFragment.add(R.id.flContentView, new IncidentHistoryFragment(), IncidentHistoryFragment.class.getSimpleName());
            transactionFragment.commit();
        }
    }
}
