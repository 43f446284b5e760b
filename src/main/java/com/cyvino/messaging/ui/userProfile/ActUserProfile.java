/*
 * Shows a user's profile. createUserProfileIntent packs the user's id, type, name, url, email,
 * phone and job title into a bundle attached as intent extras. onCreate hands those extras as
 * arguments to a UserProfileFragment, which is added to the content frame under its class-name tag
 * unless one is already there.
 */
package com.cyvino.messaging.ui.userProfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.messaging.ui.profile.UserProfileFragment;

import com.cyvino.communicator.R;

/**
 * Activity for displaying user profile
 *
 */
public class ActUserProfile extends BaseActivity {

    /**
     * Create Intent for this Activity
     *
     * @param context      Context
     * @param name         name of the user
     * @param url          url of the user
     * @param emailAddress email address of the user
     * @return Intent
     */
    public static Intent createUserProfileIntent(Context context, String userId, String userType, String name, String url, String emailAddress, String phoneNumber, String jobTitle) {
        // All seven values are stored as strings, and a null argument is stored as a null entry
        // under its key rather than skipped.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("user_id", userId);
        bundle.putString("user_type", userType);
        bundle.putString("url", url);
        bundle.putString("email_address", emailAddress);
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("job_title", jobTitle);

        Intent intent = new Intent(context, ActUserProfile.class);
        // putExtras copies the bundle's entries into the intent, so the keys above are what
        // onCreate later reads through getExtras.
        intent.putExtras(bundle);

        return intent;
    }

    @Override

    public String getToolbarTitle() {
        return "Profile";
    }

    @Override

    public int getLayoutResId() {
        return 0;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the framework restores the fragment under this tag together with its
        // original arguments, so a new one is built and added only when this lookup returns null.
        Fragment fragment = (UserProfileFragment) fragmentManager.findFragmentByTag(UserProfileFragment.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();

        if (fragment == null) {
            Fragment profileFragment = new UserProfileFragment();
            profileFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, profileFragment, UserProfileFragment.class.getSimpleName());
            transaction.commit();
        }
    }
}
