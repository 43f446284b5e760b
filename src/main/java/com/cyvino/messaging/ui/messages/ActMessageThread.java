/*
 * Shows one conversation, either with a single user or with a group. Callers build the launch
 * intent with createMessageThreadIntent or createGroupThreadIntent. onCreate and onNewIntent then
 * read the extras and replace the content frame with GroupMessageFragment when a groupId extra is
 * present, or with MessageFragment otherwise. In both cases the fragment receives the whole extras
 * bundle as its arguments, and setupContentView installs the layout's toolbar as the action bar.
 */
package com.cyvino.messaging.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.utility.ActivityUtils;
import core.app.messaging.ui.messages.GroupMessageFragment;
import core.app.messaging.ui.messages.MessageFragment;

import com.cyvino.communicator.R;

/**
 * Activity for displaying a message thread with a user or a group
 *
 */
public class ActMessageThread extends BaseActivity {

    /**
     * Create Intent for this Activity
     *
     * @param context      Context
     * @param name         name of the user
     * @param url          url of the user
     * @param emailAddress email address of the user
     * @return Intent
     */
    public static Intent createMessageThreadIntent(Context context, String userId, String userType, String name, String url, String emailAddress, String phoneNumber, String jobTitle,
                                                   int isMassMessage, long massMessageResponseId, String massMessageTitle) {
        // This intent sets no groupId extra, so onCreate and onNewIntent both route it to
        // MessageFragment.
        Intent intent = new Intent(context, ActMessageThread.class);
        intent.putExtra("name", name);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_type", userType);
        intent.putExtra("url", url);
        intent.putExtra("email_address", emailAddress);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("job_title", jobTitle);
        // isMassMessage is stored as an int and massMessageResponseId as a long under the key
        // "id", so readers must use getInt and getLong to get these values back.
        intent.putExtra("is_mass_message", isMassMessage);
        intent.putExtra("id", massMessageResponseId);
        intent.putExtra("mass_message_title", massMessageTitle);
        return intent;
    }

    public static Intent createGroupThreadIntent(Context context, String groupId, boolean isGroupCreated) {
        Intent intent = new Intent(context, ActMessageThread.class);
        // A groupId that ActivityUtils.isNotEmpty accepts is what sends this intent to
        // GroupMessageFragment; otherwise it falls through to MessageFragment.
        intent.putExtra("groupId", groupId);
        intent.putExtra("isGroupCreated", isGroupCreated);
        return intent;
    }

    @Override

    public String getToolbarTitle() {
        return getString(R.string.label_messages);
    }

    @Override

    public int getLayoutResId() {
        return 0;
    }

    @Override

    public void setupContentView() {
        setContentView(com.cyvino.communicator.R.layout.message_base);
        // The toolbar from message_base is stored in the inherited toolbar field and made the
        // support action bar, so the getSupportActionBar calls below act on it.
        setSupportActionBar(toolbar = (Toolbar) findViewById(com.cyvino.communicator.R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The title is set only when getToolbarTitle returns non-empty text; TextUtils.isEmpty
            // treats null as empty.
            if (!TextUtils.isEmpty(getToolbarTitle()))
                getSupportActionBar().setTitle(getToolbarTitle());
        }
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a non-null savedInstanceState the framework restores the previous fragment itself,
        // so returning here keeps a fresh one from replacing it; a null fragmentManager also skips
        // setup.
        if (fragmentManager == null || savedInstanceState != null) return;

        // Both create methods call putExtra, so intents they build always yield a non-null bundle
        // here.
        Bundle bundle = getIntent().getExtras();
        if (ActivityUtils.isNotEmpty(bundle.getString("groupId"))) {
            Fragment fragment = new GroupMessageFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment currently occupies flContentView before adding the
            // new one.
            transaction.replace(com.cyvino.communicator.R.id.flContentView, fragment, GroupMessageFragment.class.getSimpleName());
            transaction.commit();
        } else {
            Fragment fragment = new MessageFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(com.cyvino.communicator.R.id.flContentView, fragment, MessageFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate there is no savedInstanceState check, so each new intent delivered to
        // the running activity swaps in a fresh fragment. For example, a group intent arriving
        // while a user thread is shown replaces it with GroupMessageFragment.
        if (fragmentManager == null) return;

        Bundle bundle = intent.getExtras();
        if (ActivityUtils.isNotEmpty(bundle.getString("groupId"))) {
            Fragment fragment = new GroupMessageFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(com.cyvino.communicator.R.id.flContentView, fragment, GroupMessageFragment.class.getSimpleName());
            transaction.commit();
        } else {
            Fragment fragment = new MessageFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(com.cyvino.communicator.R.id.flContentView, fragment, MessageFragment.class.getSimpleName());
            transaction.commit();
        }
    }
}
