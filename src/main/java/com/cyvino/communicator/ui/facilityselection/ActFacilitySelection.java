/*
 * Hosts the facility selection screen: the activity only supplies its toolbar title, back handling
 * and layout choice, and on first creation puts a FragFacilitySelection into the content
 * container. Callers start it through the Intent built by newIntent.
 */
package com.cyvino.communicator.ui.facilityselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.common.ui.facility.FragFacilitySelection;

import com.cyvino.communicator.R;

/**
 * Activity class for select a facility
 */

public class ActFacilitySelection extends BaseActivity {
    /**
     * Builds an explicit Intent with no extras, flags or arguments for the facility list.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ActFacilitySelection.class);
    }

    @Override
    public String getToolbarTitle() {
        // Fills the "select" string's format placeholder with the screen title string.
        return String.format(getString(R.string.select), getString(R.string.act_title_facility_selection));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = this.fragmentManager;

        // This runs only on first creation, not on re-creation, and adds nothing when
        // supportFragmentManager is null.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle();
            Fragment fragment = new FragFacilitySelection();
            fragment.setArguments(arguments);
            // Uses replace with the class's simple name as tag, so whatever already sits in
            // flContentView is swapped out and the fragment can later be found by that tag.
            transaction.replace(R.id.flContentView,
                    fragment,
                    FragFacilitySelection.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        // 0 is never a valid Android resource id, so no layout resource is named here.
        return 0;
    }
}
