/*
 * Shows the device selection fragment in the content container and handles leaving the screen.
 * Both the back key and the up button clear the stored device ID and finish with result code 5, so
 * the caller sees the same outcome either way.
 */
package com.cyvino.communicator.ui.deviceselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.internal.ui.deviceselection.DeviceSelectionFragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.loginData.PersistUserData;

public class ActDeviceSelection extends BaseActivity {

    public static Intent newIntent (Context context){
        return new Intent(context,ActDeviceSelection.class);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        // The select string is a format pattern, and the screen-name string is inserted into it.
        return String.format(getString(R.string.select),getString(R.string.act_title_device_selection));
    }

    @Override
    public void onBackPressed() {
        // Clearing the device ID before finishing means that backing out leaves no device chosen
        // in the stored user data.
        PersistUserData.getInstance().setDeviceID(null);
        setResult(5);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; on re-creation the fragment manager restores it.
        FragmentManager fm = this.fragmentManager;
        if (fm != null && savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            DeviceSelectionFragment fDeviceSelection = new DeviceSelectionFragment();
            // Uses replace rather than add, so any fragment already in flContentView is removed
            // before this one goes in.
            ft.replace(R.id.flContentView, fDeviceSelection, DeviceSelectionFragment.class.getSimpleName());
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // Same steps as onBackPressed, so the up arrow and the back key give the caller
            // identical results.
            PersistUserData.getInstance().setDeviceID(null);
            setResult(5);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
