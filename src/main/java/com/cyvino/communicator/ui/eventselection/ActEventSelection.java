/*
 * Shows the event selection fragment and handles leaving the screen. Back and the up button both
 * finish with result code 5 and change no stored data.
 */
package com.cyvino.communicator.ui.eventselection;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.internal.ui.eventselection.EventSelectionFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;

public class ActEventSelection extends BaseActivity {

    public static Intent newIntent (Context context){
        return new Intent(context,ActEventSelection.class);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return String.format(getString(R.string.select),getString(R.string.act_title_event_selection));
    }

    @Override
    public void onBackPressed() {
        setResult(5);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // onConfigurationChanged runs only for changes the activity handles itself. The activity
        // stays alive in that case, so the keyboard is closed here before the base class reacts.
        ActivityUtils.hideKeyboard(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = this.fragmentManager;
        // The fragment is added only on first creation. On re-creation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (fm != null && savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            EventSelectionFragment fEventSelection = new EventSelectionFragment();
            ft.add(R.id.flContentView, fEventSelection, EventSelectionFragment.class.getSimpleName());
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // Matches onBackPressed, so the up arrow and the back key give the caller the same
            // result.
            setResult(5);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
