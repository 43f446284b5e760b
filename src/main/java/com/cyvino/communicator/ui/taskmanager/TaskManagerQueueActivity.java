/*
 * Shows the task queue as up to two tabs, one for 24/7 tasks and one for event tasks, each with a
 * fragment in a ViewPager; which tabs exist is decided by permission strings. onCreate builds the
 * tabs and the view model and binds the download service. onServiceConnected hands that service to
 * the view model, then either starts loading (online) or loads from the local database and shows a
 * snackbar (offline). The search view comes from onCreateOptionsMenu and is reset whenever the tab
 * changes. Local REFRESH_TASK_QUEUE broadcasts and activity results reload the lists from the
 * local database with the current searchQuery. onCreate relies on tabLayout, viewPager and
 * addTaskButton already having been found by setupContentView.
 */
package com.cyvino.communicator.ui.taskmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cyvino.communicator.base.BaseActivity;
import app.main.core.ui.tasks.TaskIdObserver;
import app.main.core.ui.tasks.EventTaskQueueFragment;
import app.main.core.ui.tasks.Task247QueueFragment;
import app.main.core.ui.tasks.TaskQueueUpdateObserver;
import app.main.core.ui.tasks.HideLoadingDialogObserver;
import app.main.core.ui.tasks.TaskSearchQueryListener;
import app.main.core.ui.tasks.SearchExpandListener;
import app.main.core.ui.tasks.filter.TaskFilterHolder;
import com.cyvino.communicator.services.DownloadServiceProvider;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.uicomponents.adapters.TaskPagerAdapter;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.taskFormBuilder.TaskActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for Task list
 */
public class TaskManagerQueueActivity extends BaseActivity implements View.OnClickListener, ServiceConnection, DownloadServiceProvider {

    public TaskManagerQueueViewModel viewModel = null;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Fragments are added in the same branches that add tabs, so list order matches tab order.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the 24/7 fragment; null when the user lacks the 24/7 permissions. secondTabFragment is
     * the event fragment, under the same rule.
     */
    public Fragment firstTabFragment = null;
    public Fragment secondTabFragment = null;
    public FormChangeTracker loadingDialog;

    public FloatingActionButton addTaskButton;
    public boolean can247View = true;
    public boolean canEventView = true;
    /**
     * Index into tabLayout of the selected tab; kept in step with the pager by onPageSelected.
     */
    public int currentTab = 0;
    /**
     * elapsedRealtime of the last alarm-triggered reload, used to drop bursts of alarm broadcasts.
     */
    public long lastRefreshTime = 0L;

    public SearchView searchView;
    public String searchQuery = "";
    /**
     * Permission strings read once when the activity is constructed; every visibility and tab
     * decision checks membership here.
     */
    public ArrayList<String> userPermissions = AppConfig.getInstance().permissions;
    public ServiceDownloadManger downloadManager;

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.title_task_manager_queue_activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_manager_queue;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_task_manager_queue);
        addTaskButton = findViewById(R.id.fabBtnAddTask);
        addTaskButton.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            }
        }

        tabLayout = findViewById(R.id.tabLayoutDashboard);
        viewPager = findViewById(R.id.viewPager);

        // The first listener moves the tab indicator with the pager; the second updates this
        // activity's state on each page change.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is set first because resetSearch and updateAddButtonVisibility both
                // call isTab247Selected, which reads it. The view model is then told which tab is
                // active, and any vertical offset left on the add button is cleared.
                currentTab = position;
                resetSearch();
                viewModel.getTabChangeObserver().setValue(currentTab);
                addTaskButton.setTranslationY(0);
                updateAddButtonVisibility();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        // Tapping a tab moves the pager, which then fires onPageSelected above.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @SuppressLint("RestrictedApi")
    public final void updateAddButtonVisibility() {
        // The add button is shown only when the user holds the add permission for the mode of the
        // selected tab.
        if ((isTab247Selected() && userPermissions.contains("TASK_MANAGER_247_MODE_ADD")) ||
                (!isTab247Selected() && userPermissions.contains("TASK_MANAGER_EVENT_MODE_ADD"))) {
            addTaskButton.setVisibility(View.VISIBLE);
        } else {
            addTaskButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clean the search bar from the toolbar
     */
    public final void resetSearch() {
        // Requires searchView to have been set by onCreateOptionsMenu. Collapsing the search and
        // clearing searchQuery means later reloads run unfiltered.
        searchView.onActionViewCollapsed();
        searchView.setIconified(true);
        searchView.setIconified(true);
        searchQuery = "";
        invalidateOptionsMenu();
        ActivityUtils.hideKeyboard(this, this);

        try {
            // The tab strip is shown again only when there are at least two tabs; a single tab
            // keeps it in its prior state.
            if (tabLayout.getTabCount() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the 24/7 task tab is the selected one
     *
     * @return boolean
     */
    public boolean isTab247Selected() {
        // Decides by the tab's label, not its position. With only the event tab present, index 0
        // is compared against the 24/7 label and yields false. A missing tab also yields false.
        TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
        if (tab == null) {
            return false;
        }
        if (String.valueOf(tab.getText()).equalsIgnoreCase(getResources().getString(R.string.tab_label_247task))) {
            return true;
        } else {
            String.valueOf(tab.getText()).equalsIgnoreCase(getResources().getString(R.string.tab_label_event_task));
            return false;
        }
    }

    @Override
    public ServiceDownloadManger getDownloadManager() {
        return downloadManager;
    }

    public void showSnackbar(String message) {
        Snackbar snackbar;
        // The snackbar is anchored to the 24/7 fragment's view when that fragment exists,
        // otherwise to the event fragment's view.
        if (firstTabFragment == null) {
            snackbar = Snackbar.make(secondTabFragment.getView(), message, Snackbar.LENGTH_SHORT);
        } else {
            snackbar = Snackbar.make(firstTabFragment.getView(), message, Snackbar.LENGTH_SHORT);
        }

        // Shown 200 ms later. While the snackbar is attached, the add button's bottom margin grows
        // from 16dp to 72dp so the two do not overlap; detaching restores 16dp.
        new Handler().postDelayed(snackbar::show, 200);
        Snackbar finalSnackbar = snackbar;
        finalSnackbar.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (addTaskButton != null) {
                    CoordinatorLayout.LayoutParams p1 = (CoordinatorLayout.LayoutParams) addTaskButton.getLayoutParams();
                    p1.setMargins((int) ActivityUtils.convertDpToPx(getResources(), 16), (int) ActivityUtils.convertDpToPx(getResources(), 16),
                            (int) ActivityUtils.convertDpToPx(getResources(), 16), (int) ActivityUtils.convertDpToPx(getResources(), 72));
                    addTaskButton.setLayoutParams(p1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (addTaskButton != null) {
                    CoordinatorLayout.LayoutParams p1 = (CoordinatorLayout.LayoutParams) addTaskButton.getLayoutParams();
                    p1.setMargins((int) ActivityUtils.convertDpToPx(getResources(), 16), (int) ActivityUtils.convertDpToPx(getResources(), 16),
                            (int) ActivityUtils.convertDpToPx(getResources(), 16), (int) ActivityUtils.convertDpToPx(getResources(), 16));
                    addTaskButton.setLayoutParams(p1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        // Make sure the request was successful
        if (resultCode == RESULT_OK) {
            // 2001 and 2002 only show a confirmation. 2003 and 2043 copy the current filters from
            // TaskFilterHolder into the 24/7 or event filter set and reload just that list.
            switch (requestCode) {
                case 2001:
                    showSnackbar(getResources().getString(R.string.task_created_successfully));
                    break;

                case 2002:
                    showSnackbar(getResources().getString(R.string.task_updated_successfully));
                    break;

                case 2003:
                    viewModel.set247TaskFiltersEntity(TaskFilterHolder.getFilters().getValue());
                    viewModel.loadTaskListFromLocalDatabase(true, false, searchQuery);
                    break;

                case 2043:
                    viewModel.setEventTaskFiltersEntity(TaskFilterHolder.getFilters().getValue());
                    viewModel.loadTaskListFromLocalDatabase(false, true, searchQuery);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabBtnAddTask) {
            Intent intent;
            // Both modes use request code 2001 with an empty document id, so returning with
            // RESULT_OK shows the "created" snackbar.
            if (isTab247Selected()) {
                intent = TaskActivity.createIntent(TaskManagerQueueActivity.this, true, "");
                startActivityForResult(intent, 2001);
            } else {
                intent = TaskActivity.createIntent(TaskManagerQueueActivity.this, false, "");
                startActivityForResult(intent, 2001);
            }
            resetSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog is created once; the offline path of onServiceConnected dismisses it
        // and clears the field.
        if (loadingDialog == null) {
            loadingDialog = new FormChangeTracker(this);
            loadingDialog.show();
        }

        can247View = userPermissions.contains("TASK_MANAGER_247_MODE_VIEW");
        // The event view is allowed only when the stored event mode is not 1 and the view
        // permission is held. Tab creation below applies the same mode check.
        canEventView = Pref.getInstance().getEventMode() != 1 && userPermissions.contains("TASK_MANAGER_EVENT_MODE_VIEW");

        //Bound with the service which will give progress and result of download
        Intent serviceIntent = new Intent(this, ServiceDownloadManger.class);
        // Loading does not start here; it waits for onServiceConnected, which also needs
        // viewModel, assigned just below.
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        // Get TaskManagerQueueViewModel
        viewModel = ViewModelProviders.of(this).get(TaskManagerQueueViewModel.class);
        viewModel.set247TaskFiltersEntity(viewModel.initializeDefaultFilterEntity("SELECTED_FILTERS_247_TASK_DATA"));
        viewModel.setEventTaskFiltersEntity(viewModel.initializeDefaultFilterEntity("SELECTED_FILTERS_EVENT_MODE_TASK_DATA"));

        // A tab is added when the module permission is held together with its view or add
        // permission. addTab selects a tab only when it is the first one. Example: with both
        // modules permitted, 24/7 is index 0 and selected, and event is index 1.
        if (userPermissions.contains("247_MODE") && (userPermissions.contains("TASK_MANAGER_247_MODE_VIEW") || userPermissions.contains("TASK_MANAGER_247_MODE_ADD"))) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(R.string.tab_label_247task);
            tab.setText(getResources().getString(R.string.tab_label_247task));
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
            firstTabFragment = new Task247QueueFragment();
            ((Task247QueueFragment) firstTabFragment).addTaskButton = addTaskButton;
            fragments.add(firstTabFragment);
        }

        if (userPermissions.contains("EVENT_MODE") && (Pref.getInstance().getEventMode() != 1) && (userPermissions.contains("TASK_MANAGER_EVENT_MODE_VIEW") || userPermissions.contains("TASK_MANAGER_EVENT_MODE_ADD"))) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(R.string.tab_label_event_task);
            tab.setText(getResources().getString(R.string.tab_label_event_task));
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
            secondTabFragment = new EventTaskQueueFragment();
            ((EventTaskQueueFragment) secondTabFragment).addTaskButton = addTaskButton;
            fragments.add(secondTabFragment);
        }

        TaskPagerAdapter viewPagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 2 keeps both tab fragments alive off screen, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);

        if (fragments.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        }

        updateAddButtonVisibility();

        viewModel.getTaskQueueDatabaseUpdateObserver().observe(this, new TaskQueueUpdateObserver(this));
        viewModel.getHideProgressLoadingDialogObserver().observe(this, new HideLoadingDialogObserver(this));
        viewModel.getTaskId().observe(this, new TaskIdObserver(this));

        // Registered here and unregistered in onDestroy; the receiver reads viewModel, which is
        // already set at this point.
        BundleUtils.registerLocalReceiver("REFRESH_TASK_QUEUE", localBroadcastManager, refreshReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_manager_queue, menu);

        //search item
        try {
            final MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
            final MenuItem filterItem = menu.findItem(R.id.menu_filter);

            // If anything in this block throws, the error is printed and searchView may stay
            // unset.
            searchView = (SearchView) myActionMenuItem.getActionView();
            ActivityUtils.setupSearchView(this, searchView, this);

            if (!MyApplication.instance.isTrackpad()) {
                // The search field may expand to the full toolbar width, except on trackpad
                // devices.
                searchView.setMaxWidth(Integer.MAX_VALUE);
            }

            searchView.setOnQueryTextListener(new TaskSearchQueryListener(this));

            myActionMenuItem.setOnActionExpandListener(new SearchExpandListener(this, filterItem));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup unbinds the service, cancels a pending retryRefresh, clears the view models and
        // unregisters the refresh receiver.
        unbindService(this);
        handler.removeCallbacks(refreshRunnable);
        getViewModelStore().clear();
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        final MenuItem filterItem = menu.findItem(R.id.menu_filter);

        // Search and filter are shown only when the user may view the mode of the selected tab.
        if ((isTab247Selected() && userPermissions.contains("TASK_MANAGER_247_MODE_VIEW")) ||
                (!isTab247Selected() && userPermissions.contains("TASK_MANAGER_EVENT_MODE_VIEW"))) {
            myActionMenuItem.setVisible(true);
            filterItem.setVisible(true);
        } else {
            myActionMenuItem.setVisible(false);
            filterItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the download service's connection is handled; the binder is cast to its LocalBinder
        // to reach the service.
        if (ServiceDownloadManger.class.getName().equalsIgnoreCase(name.getClassName())) {
            downloadManager = ((ServiceDownloadManger.LocalBinder) service).getService();
            viewModel.setServiceDownloadManager(downloadManager);

            if (ActivityUtils.isNetworkAvailable(this)) {
                viewModel.startTaskQueueLoading(can247View, canEventView);
            } else {
                // Offline, both lists are loaded from the local database when either stored count
                // is at least 0.
                if (viewModel.getDailyTaskCount() >= 0 || viewModel.getEventTaskCount() >= 0) {
                    viewModel.loadTaskListFromLocalDatabase(true, true, "");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    showSnackbar(getResources().getString(R.string.error_internet_connection));
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (ServiceDownloadManger.class.getName().equalsIgnoreCase(name.getClassName())) {
            downloadManager = null;
        }
    }

    /**
     * Counts scheduled attempts for retryRefresh; reset to 0 when the reload runs.
     */
    public int refreshAttempts = 0;
    public Handler handler = new Handler();
    public Runnable refreshRunnable = new Runnable(){
        public void run(){
            TaskManagerQueueActivity.retryRefresh(TaskManagerQueueActivity.this);
        }
    };

    /**
     * Reloads the task list of the selected tab on the third attempt, otherwise schedules another attempt.
     */
    public static void retryRefresh(TaskManagerQueueActivity activity) {
        // Starting with refreshAttempts at 0, a call raises it to 1 and reposts itself after 200
        // ms. The next run raises it to 2. The third run resets it and reloads, about 400 ms after
        // the first call.
        if (activity.refreshAttempts == 2) {
            activity.refreshAttempts = 0;
            String query = activity.searchQuery;
            // Reloads the 24/7 list when it is viewable and selected. Otherwise it reloads the
            // event list, but only if that is viewable; if not, nothing is reloaded.
            if (activity.can247View && activity.isTab247Selected()) {
                activity.viewModel.loadTaskListFromLocalDatabase(true, false, query);
            } else {
                if (activity.canEventView) {
                    activity.viewModel.loadTaskListFromLocalDatabase(false, true, query);
                }
            }
        } else {
            activity.refreshAttempts++;
            activity.handler.postDelayed(activity.refreshRunnable, 200);
        }
    }


    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("REFRESH_TASK_QUEUE_ON_ALARM") && intent.getBooleanExtra("REFRESH_TASK_QUEUE_ON_ALARM", false)) {
                    long now = SystemClock.elapsedRealtime();
                    // Alarm refreshes within 150 ms of the previous one are ignored.
                    // elapsedRealtime is monotonic, so wall-clock changes do not affect the gap.
                    if (now - lastRefreshTime < 150)
                        return;

                    lastRefreshTime = SystemClock.elapsedRealtime();

                    // Alarm refreshes reload both lists regardless of view permissions.
                    viewModel.loadTaskListFromLocalDatabase(true, true, searchQuery);
                } else if (intent.getStringExtra("REFRESH_TASK_QUEUE_KEY").equalsIgnoreCase("task247Details") && userPermissions.contains("TASK_MANAGER_247_MODE_VIEW")) {
                    viewModel.loadTaskListFromLocalDatabase(true, false, searchQuery);
                }
                else if (intent.getStringExtra("REFRESH_TASK_QUEUE_KEY").equalsIgnoreCase("taskEventDetails") && userPermissions.contains("TASK_MANAGER_EVENT_MODE_VIEW")) {
                    viewModel.loadTaskListFromLocalDatabase(false, true, searchQuery);
                }
            }
        }
    };
}
