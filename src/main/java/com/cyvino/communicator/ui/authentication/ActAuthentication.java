/*
 * Opens the authentication screen: it sets the content view, paints the window background with the
 * primary colour, and on first creation places an AuthenticationFragment in the content container.
 * It supplies no toolbar title.
 */
package com.cyvino.communicator.ui.authentication;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import shared.common.core.screens.auth.AuthenticationFragment;

import com.cyvino.communicator.R;

public class ActAuthentication extends BaseActivity {

    public static final int ZERO = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Skipping this when there is saved state keeps a restored AuthenticationFragment from
        // being duplicated. The target container R.id.flContentView must exist in the content view
        // set up above.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.flContentView, new AuthenticationFragment(), AuthenticationFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
