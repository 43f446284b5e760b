/*
 * Hosts one item-list fragment under a toolbar and tab layout, and binds to the download service
 * so that fragment can use it. onCreate starts the bind, copies the userId and deviceName extras
 * into the fragment's arguments and adds the fragment only on a fresh start. The connection
 * callback later stores the bound service and passes it to that fragment. The reference is cleared
 * on disconnect and the binding is released in onDestroy. Both back and the toolbar home button
 * set result code 1002 before closing, then hide the keyboard.
 */
package com.cyvino.communicator.ui.incidents.incidentlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.common.core.screens.itemlist.ItemListFragment;
import com.cyvino.communicator.services.DownloadServiceProvider;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.google.android.material.tabs.TabLayout;

public class ActMyItemList extends BaseActivity implements ServiceConnection,
        ItemListFragment.ServiceAwareListener, DownloadServiceProvider {

    /**
     * getTabPosition always reports this value, and nothing in this activity changes it.
     */
    public static final int INITIAL_TAB_INDEX = 0;

    /**
     * Set from the binder in onServiceConnected and reset to null in onServiceDisconnected. It is
     * null until the first connection.
     */
    public ServiceDownloadManger downloadService;

    /**
     * {@link TabLayout} to show tabs
     */
    public TabLayout tabLayout;

    /**
     * Assigned only when onCreate adds a new fragment. After recreation from saved state it stays
     * null, so the service is not pushed to any fragment, though getDownloadManager still returns
     * it.
     */
    public ItemListFragment itemListFragment;

    /**
     * {@link String} userId value from the intent extras
     */
    public String userId = "";

    /**
     * {@link String} deviceName value from the intent extras
     */
    public String deviceName = "";

    @Override
    public int getTabPosition() {
        return INITIAL_TAB_INDEX;
    }

    /**
     * Returned {@link TabLayout} object.
     *
     * @return {@link TabLayout}
     */
    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public String getToolbarTitle() {
        // The title is read from string resources on each call.
        return getString(R.string.mine_incidents);
    }


    /**
     * Initial view binding.
     */
    @Override
    public void setupContentView() {
        setContentView(R.layout.act_my_item);
        FrameLayout flContentView = findViewById(R.id.flContentView);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // The title is set only when the resource string is non-empty. Otherwise the action
            // bar keeps whatever title it already has.
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            }
        }

        // getTabLayout returns null until this assignment has run.
        tabLayout = findViewById(R.id.tabLayoutDashboard);
    }

    @Override
    public ServiceDownloadManger getDownloadManager() {
        // Returns null before the service connects and after it disconnects, so callers must allow
        // for null.
        return downloadService;
    }


    @Override
    public void onBackPressed() {
        // Uses the same result code as the home button, so the caller sees one result for both
        // ways out.
        setResult(1002);
        super.onBackPressed();
        ActivityUtils.hideKeyboard(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous. onServiceConnected runs later on the main thread, after this
        // method has added the fragment, so on a fresh start itemListFragment is already set when
        // the service arrives.
        bindService(new Intent(this, ServiceDownloadManger.class), this,
                Context.BIND_AUTO_CREATE);
        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null for a missing key. An absent extra therefore replaces
            // the empty-string default with null, and that null is passed into the fragment
            // arguments.
            userId = getIntent().getExtras().getString("userId");
            deviceName = getIntent().getExtras().getString("deviceName");
        }
        // If there is no saved state, add the item list fragment to the Activity.
        if (null != fragmentManager && savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("userId", userId);
            arguments.putString("deviceName", deviceName);
            ItemListFragment fragment = new ItemListFragment();
            fragment.setArguments(arguments);
            itemListFragment = fragment;
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // The fragment is tagged with its class's simple name, so it can be looked up again by
            // that tag.
            fragmentTransaction.add(R.id.flContentView, itemListFragment,
                    ItemListFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the binding made in onCreate, once for each creation of the activity.
        unbindService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow is handled like back: it sets result 1002, finishes, then hides the
        // keyboard.
        if (id == android.R.id.home) {
            setResult(1002);
            finish();
            ActivityUtils.hideKeyboard(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            // The class name is compared case-insensitively before the binder is cast to
            // LocalBinder.
            if (ServiceDownloadManger.class.getName().equalsIgnoreCase(className.getClassName())) {
                ServiceDownloadManger.LocalBinder binder = (ServiceDownloadManger.LocalBinder) service;
                downloadService = binder.getService();
                if (itemListFragment != null) {
                    itemListFragment.setDownloadManager(downloadService);
                }
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown. If the cast fails, downloadService keeps
            // its earlier value.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

        if (ServiceDownloadManger.class.getName().equalsIgnoreCase(className.getClassName())) {
            // Clears only this activity's reference; the manager already handed to
            // itemListFragment is not reset here.
            downloadService = null;
        }
    }


}
