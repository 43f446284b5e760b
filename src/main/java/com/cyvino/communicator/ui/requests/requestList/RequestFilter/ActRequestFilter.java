/*
 * Forwards the filter string from the ACTION_REQUEST_QUEUE_FILTER extra to RequestFilterFragment
 * as its FILTER_STRING argument, with an empty toolbar title.
 */
package com.cyvino.communicator.ui.requests.requestList.RequestFilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.requests.requestList.RequestFilter.RequestFilterFragment;

import com.cyvino.communicator.R;

/**
 * Activity hosting the request filter fragment.
 */
public class ActRequestFilter extends BaseActivity {

    /**
     * Starts empty and is replaced in onCreate by the extra, which is null if the intent lacks it.
     */
    public String filterString = "";

    /**
     * Writes the same key that onCreate reads back.
     */
    public static Intent createIntent(Context context, String filter) {
        Intent intent = new Intent(context, ActRequestFilter.class);
        intent.putExtra("ACTION_REQUEST_QUEUE_FILTER", filter);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here explicitly after super.onCreate, while getLayoutResId returns 0.
        setContentView(R.layout.act_incident_filter);
        filterString = getIntent().getStringExtra("ACTION_REQUEST_QUEUE_FILTER");

        // Skipped on recreation, so the restored fragment keeps its original arguments instead of
        // being added twice.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putString("FILTER_STRING", filterString);
            Fragment fragment = new RequestFilterFragment();
            fragment.setArguments(arguments);
            transaction.add(R.id.flContentView, fragment, RequestFilterFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }
}
