/*
 * Shows SettingsFragment as the main content of a screen titled with the settings label.
 */
package com.cyvino.communicator.ui.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
        // The fragment is added only on a fresh start. After recreation, savedInstanceState is
        // non-null and the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy. The simple class name is used as the tag so the fragment can
        // be looked up later.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView,new SettingsFragment(),SettingsFragment.class.getSimpleName());
            transaction.commit();
        }
    }

}
