/*
 * Shows a disclaimer screen that may take any orientation. On a fresh start onCreate reads the
 * optional DISCLAIMER_MESSAGE extra and hands it, in an arguments bundle, to a DisclaimerFragment
 * placed in flContentView; the toolbar title comes from a string resource.
 */
package com.cyvino.communicator.uicomponents.widgets.signature;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import com.cyvino.communicator.uicomponents.DisclaimerFragment;

import com.cyvino.communicator.R;

public class ActSignatureDisclaimer extends BaseActivity2 {

    public static final int DEFAULT_VALUE = 0;

    public String disclaimerMessage;

    @Override
    public void lockOrientation() {

        // Allow any screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the existing fragment, so
        // disclaimerMessage is only read on the first creation.
        if(savedInstanceState == null) {

            // Without the extra, disclaimerMessage stays null and the fragment receives a null
            // message.
            if (getIntent().hasExtra("DISCLAIMER_MESSAGE")) {

                disclaimerMessage = getIntent().getStringExtra("DISCLAIMER_MESSAGE");
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment fragment = new DisclaimerFragment();
            Bundle arguments = new Bundle();
            arguments.putString("DISCLAIMER_MESSAGE", disclaimerMessage);
            fragment.setArguments(arguments);

            transaction.replace(R.id.flContentView, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public String getToolbarTitle() {

        return this.getString(R.string.title_disclaimer_activity);
    }
}
