package com.cyvino.messaging.ui.userProfile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.messaging.ui.profile.UserImagePreviewFragment;

import com.cyvino.communicator.R;

/**
 * Activity for previewing a user's image
 *
 */
public class ActUserImagePreview extends BaseActivity {

    /**
     * Zero is also what the sibling activities return for no options menu.
     */
    public static final int DEFAULT_CODE = 0;
    public String displayName;

    @Override

    public String getToolbarTitle() {
        return displayName;
    }

    @Override

    public int getLayoutResId() {
        return 0;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // The activity title comes from the "name" extra, read before the base class sets the
        // title; the launch intent must carry extras.
        displayName = getIntent().getExtras().getString("name");
        super.onCreate(savedInstanceState);
        // The tag lookup keeps recreation from adding a second preview over the restored one.
        Fragment fragment = (UserImagePreviewFragment) fragmentManager.findFragmentByTag(UserImagePreviewFragment.class.getSimpleName());
        if (fragment == null) {
            Fragment previewFragment = new UserImagePreviewFragment();
            // The fragment gets all intent extras as its arguments.
            previewFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, previewFragment, UserImagePreviewFragment.class.getSimpleName());
            transaction.commit();
        }
    }
}
