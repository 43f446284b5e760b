/*
 * Shows the contact filter screen. setupContentView inflates the filter layout and copies the
 * selected filter, the sort field and the sort direction from the launch intent into a bundle. It
 * then passes that bundle as arguments to a filter fragment, which is added to the content frame
 * under its class-name tag.
 */
package com.cyvino.messaging.ui.contact.contactFilter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.messaging.ui.contact.filter.FilterFragment;

import com.cyvino.communicator.R;

public class ActContactFilter extends BaseActivity{
    public static final int DEFAULT_CODE = 0;
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setupContentView() {
        setContentView(R.layout.act_contact_filter);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // A string extra absent from the intent becomes a null argument, while sort_ascending
        // falls back to true when the intent does not carry it.
        bundle.putString("selected_filter",intent.getStringExtra("selected_filter"));
        bundle.putString("selected_sort_by",intent.getStringExtra("selected_sort_by"));
        bundle.putBoolean("sort_ascending",intent.getBooleanExtra("sort_ascending",true));
        Fragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        // The filter fragment is added only when no fragment with its tag exists yet.
        if (fragmentManager.findFragmentByTag(FilterFragment.class.getSimpleName()) == null) {
            transaction.add(R.id.flContentView,fragment,FilterFragment.class.getSimpleName());
        }
        // Commit runs whether or not the add was queued; when the tagged fragment already exists
        // the transaction is empty, and the newly built fragment is discarded.
        transaction.commit();
    }
}
