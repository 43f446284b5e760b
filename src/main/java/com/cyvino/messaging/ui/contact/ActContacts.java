/*
 * Hosts the contact list screen. It empties the shared online/offline status list, lets the base
 * activity set itself up, then adds a contact list fragment to the content frame under its
 * class-name tag unless one with that tag already exists.
 */
package com.cyvino.messaging.ui.contact;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.messaging.ui.contact.ContactListFragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.utility.ContactStatusOnlineOfflineStatusSingleton;

import java.util.ArrayList;

/**
 * Activity for displaying all contacts of a user
 *
 */
public class ActContacts extends BaseActivity {


    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_contact);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the shared status list is replaced with an empty one
        // each time this activity is created, recreation included.
        ContactStatusOnlineOfflineStatusSingleton.getInstance().setStatusList(new ArrayList<String>());
        super.onCreate(savedInstanceState);
        // After recreation the framework restores the earlier fragment under this tag, so a
        // non-null lookup keeps a second copy from being added.
        Fragment contactListFrag = (ContactListFragment) fragmentManager.findFragmentByTag(ContactListFragment.class.getSimpleName());
        if (contactListFrag == null) {
            Bundle bundle = new Bundle();
            Fragment fragment = new ContactListFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(com.cyvino.communicator.R.id.flContentView, fragment, ContactListFragment.class.getSimpleName());
            transaction.commit();
        }
    }

}
