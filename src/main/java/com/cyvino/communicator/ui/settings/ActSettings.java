package com.cyvino.communicator.ui.settings;

import android.os.Bundle;

import b.n.b.FragmentManager;
import b.n.b.a_2;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.settings.SettingsFragment;

import com.cyvino.communicator.R;

public class ActSettings extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.lbl_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        FragmentManager fragmentManager = this.fragmentManager;
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (fragmentManager != null && savedInstanceState == null) {
            a_2 transaction = new a_2(fragmentManager);
            transaction.doAddOp(R.id.flContentView,new SettingsFragment(),SettingsFragment.class.getSimpleName(),1);
            transaction.d();
        }
    }

}
