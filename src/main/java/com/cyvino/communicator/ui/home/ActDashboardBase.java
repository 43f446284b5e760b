package com.cyvino.communicator.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.services.DownloadServiceProvider;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;
import com.cyvino.communicator.sync.SyncServiceController;
import common.app.core.ui.dashboard.DashboardViewModel;
import common.app.core.ui.dashboard.DepartmentObserver;
import common.app.core.ui.dashboard.DepartmentsCallback;
import common.app.core.ui.dashboard.DepartmentsHandler;
import common.app.core.ui.dashboard.DepartmentsSubscriber;
import common.app.core.ui.dashboard.IncidentHiddenObserver;
import common.app.core.ui.dashboard.LogoutConfirmListener;
import common.app.core.ui.dashboard.OpenTeamManagerRunnable;
import common.app.core.ui.dashboard.RequestHiddenObserver;
import common.app.core.ui.dashboard.StartActivityRunnable;
import common.app.core.ui.dashboard.StatusObserver;
import common.app.core.ui.dashboard.SubscriptionDetailCallback;
import common.app.core.ui.dashboard.SubscriptionObserver;
import common.app.core.ui.dashboard.TabLayoutProvider;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.LoginLocalDataSource;
import com.cyvino.communicator.data.loginData.LoginRepository;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.announcements.AnnouncementQueueActivity;
import com.cyvino.communicator.ui.requests.requestList.RequestQueueFragment;
import com.cyvino.communicator.ui.settings.ActSettings;
import com.cyvino.communicator.ui.support.ActSupport;
import com.cyvino.communicator.ui.syncStatus.ActSyncStatus;
import com.cyvino.communicator.uicomponents.CircleImageView;
import app.common.core.screens.itemlist.ItemListFragment;
import core.app.messaging.ui.contact.ContactListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main dashboard activity of the app
 */
public class ActDashboardBase extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, DownloadServiceProvider, ServiceConnection, TabLayoutProvider {

    public DrawerLayout drawerLayout;
    public CircleImageView avatarImage;
    public TextView userNameText;
    public TextView designationText;
    public TextView announcementText;
    public TextView settingsText;
    public TextView syncStatusText;
    public int clickedViewId;
    public DashboardViewModel dashboardViewModel;
    public View badgeContainer;
    public TextView badgeText;
    public BottomNavigationView bottomNavigation;
    public TabLayout tabLayout;
    public ServiceDownloadManger downloadService;
    /** The selected facility's departments (DepartmentObserver). */
    public List<Department> departments = new ArrayList<>();
    public static final int DEFAULT_CODE = 0;

    public BroadcastReceiver eventMarkerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if(intent.hasExtra("activatedEventMarker")) {
                    ActivatedEventMarker activatedEventMarker = (ActivatedEventMarker) intent.getSerializableExtra("activatedEventMarker");
                    DashboardViewModel viewModel = dashboardViewModel;
                    viewModel.activatedEventMarker = activatedEventMarker;
                    viewModel.activatedEventMarkerLiveData.setValue(activatedEventMarker);
                }
            }
        }
    };


    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.dashboard_title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_dashboard;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.act_dashboard);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register this activity as drawer listener and sync the toggle indicator with the drawer state
        drawerLayout.addDrawerListener(this);
        toggle.syncState();

        tabLayout = findViewById(R.id.tabLayoutDashboard);

        //region navigation drawer views initialization
        avatarImage = findViewById(R.id.imgUserAvatarDashboard);
        userNameText = findViewById(R.id.txtDashboardLoggedInUsersName);
        designationText = findViewById(R.id.txtDashboardLoggedInUsersDesignation);

        View dividerView = findViewById(R.id.dividerLine);
        CheckedTextView tasksManagerText = findViewById(R.id.ctvNavigationTaskManager);

        //region Task Manager
        tasksManagerText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(tasksManagerText, R.drawable.ic_nav_tasks_manager, this, 1);

        try {
            ArrayList<String> permissions = AppConfig.getInstance().permissions;

            if (MyApplication.instance.isTeamManager()) {
                tasksManagerText.setVisibility(View.GONE);
            } else {
                if (Pref.getInstance().getSelectedFacilityModuleIds().contains("8")) {
                    if (Pref.getInstance().getEventMode() == 1) {
                        if (permissions.contains("TASK_MANAGER_247_MODE_VIEW") || permissions.contains("TASK_MANAGER_247_MODE_ADD")) {
                            tasksManagerText.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                        } else {
                            dividerView.setVisibility(View.GONE);
                            tasksManagerText.setVisibility(View.GONE);
                        }
                    } else {
                        if (permissions.contains("TASK_MANAGER_247_MODE_VIEW") || permissions.contains("TASK_MANAGER_EVENT_MODE_VIEW") || permissions.contains("TASK_MANAGER_247_MODE_ADD") || permissions.contains("TASK_MANAGER_EVENT_MODE_ADD")) {
                            tasksManagerText.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                        } else {
                            dividerView.setVisibility(View.GONE);
                            tasksManagerText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    dividerView.setVisibility(View.GONE);
                    tasksManagerText.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //endregion

        //region Team Manager
        CheckedTextView teamManagerText = findViewById(R.id.ctvNavigationTeamManager);
        teamManagerText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(teamManagerText, R.drawable.ic_nav_team_manager, this, 1);
        if (!MyApplication.instance.isTeamManager()) {
            if (BundleUtils.isUserLoginType("Administrator")) {
                dividerView.setVisibility(View.VISIBLE);
                teamManagerText.setVisibility(View.VISIBLE);
            } else {
                if (tasksManagerText.getVisibility() != View.VISIBLE) {
                    dividerView.setVisibility(View.GONE);
                }
                teamManagerText.setVisibility(View.GONE);
            }
        }
        //endregion

        announcementText = findViewById(R.id.ctvNavigationAnnouncement);
        announcementText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(announcementText, R.drawable.ic_announcements, this, 1);

        syncStatusText = findViewById(R.id.txtNavigationSyncStatus);
        syncStatusText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(syncStatusText, R.drawable.ic_nav_sync_status, this, 1);

        settingsText = findViewById(R.id.txtNavigationSettings);
        settingsText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(settingsText, R.drawable.ic_settings_24dp, this, 1);

        TextView supportText = findViewById(R.id.txtNavigationSupport);
        supportText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(supportText, R.drawable.ic_nav_support_blue, this, 1);

        TextView logoutText = findViewById(R.id.txtNavigationLogout);
        logoutText.setOnClickListener(new ViewClickListener(this));
        ActivityUtils.setDrawable(logoutText, R.drawable.ic_exit_to_app_24dp, this, 1);

        //endregion
    }

    public void showFragment(final Fragment frag, final String tag) {

        if (getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.flContentView, fragment, tag);
                transaction.addToBackStack(tag);
                transaction.commit();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.flContentView, frag, tag);
                transaction.addToBackStack(tag);
                transaction.commit();
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flContentView, frag, tag);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public ServiceDownloadManger getDownloadManager() {
        return downloadService;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        switch (clickedViewId) {
            case R.id.ctvNavigationTeamManager:
                drawerLayout.closeDrawer(8388611);
                new Handler().postDelayed(new OpenTeamManagerRunnable(this), 200);
                break;
            case R.id.ctvNavigationAnnouncement:
                Intent intent = new Intent(this, AnnouncementQueueActivity.class);
                startActivity(intent);
                break;
            case R.id.ctvNavigationTaskManager:
                Intent intent1 = new Intent(this, com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity.class);
                startActivity(intent1);
                break;
            case R.id.ctvNavigationAttachment:
                showMessage(getString(R.string.message_feature_is_under_development));
                break;
            case R.id.ctvNavigationNotepad:
                showMessage(getString(R.string.message_feature_is_under_development));
                break;
            case R.id.txtNavigationSyncStatus:
                Intent intent2 = new Intent(this, ActSyncStatus.class);
                startActivity(intent2);
                break;
            case R.id.txtNavigationSettings:
                Intent intent3 = new Intent(this, ActSettings.class);
                new Handler().postDelayed(new StartActivityRunnable(this, intent3), 200);
                break;
            case R.id.txtNavigationSupport:
                Intent intent4 = new Intent(this, ActSupport.class);
                startActivity(intent4);
                break;
            case R.id.txtNavigationLogout:
                ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
                confirmDialogBuilder.cancelable = true;
                String message = getString(R.string.logout_message);
                confirmDialogBuilder.setMessage(message);
                confirmDialogBuilder.cancelable = true;
                confirmDialogBuilder.callback = new LogoutConfirmListener(this);
                confirmDialogBuilder.show();
                break;
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        clickedViewId = -1;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.transparent));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /** Shows the chosen tab's screen, tagged with the tab's title (as onBackPressed finds it). */
    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.navigation_incidents) {
            showFragment(new ItemListFragment(), item.getTitle().toString());
        } else if (item.getItemId() == R.id.navigation_requests) {
            showFragment(new RequestQueueFragment(), item.getTitle().toString());
        } else if (item.getItemId() == R.id.navigation_chat) {
            showFragment(new ContactListFragment(), item.getTitle().toString());
        }
        return true;
    }

    /** The first tab and the chat tab's unread badge, once the hidden observers have taken their tabs out. */
    @Override
    public void onResume() {
        super.onResume();
        if (fragmentManager.findFragmentById(R.id.flContentView) == null && bottomNavigation.getMenu().size() > 0) {
            bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(0).getItemId());
        }
        ViewGroup chatItem = bottomNavigation.findViewById(R.id.navigation_chat);
        if (badgeContainer == null && chatItem != null) {
            badgeContainer = getLayoutInflater().inflate(R.layout.dashboard_chat_badge, chatItem, false);
            chatItem.addView(badgeContainer);
            badgeText = badgeContainer.findViewById(R.id.txtDashboardChatBadge);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        clickedViewId = v.getId();
        ActivityUtils.hideKeyboard(this);
        drawerLayout.closeDrawer(8388611);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else {
            if (bottomNavigation.getMenu().size() > 0) {

                if (bottomNavigation.getMenu().getItem(0).getItemId() == bottomNavigation.getSelectedItemId()) {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    Fragment fragment = fragmentManager.findFragmentByTag(bottomNavigation.getMenu().getItem(0).getTitle().toString());
                    showFragment(fragment, bottomNavigation.getMenu().getItem(0).getTitle().toString());
                    bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(0).getItemId());
                }
            } else {
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent downloadServiceIntent = new Intent(this, ServiceDownloadManger.class);
            startService(downloadServiceIntent);
            bindService(downloadServiceIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

        dashboardViewModel.departmentLiveData.observe(this, new DepartmentObserver(this));
        dashboardViewModel.statusLiveData.observe(this, new StatusObserver(this));

        //Initialize bottom navigation view
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        bottomNavigation.setLabelVisibilityMode(1);

        bottomNavigation.setAnimation(null);

        dashboardViewModel.incidentHiddenLiveData.observe(this, new IncidentHiddenObserver(this));

        dashboardViewModel.requestHiddenLiveData.observe(this, new RequestHiddenObserver(this));

        // Handling of "Activity" menu option
        bottomNavigation.getMenu().removeItem(R.id.navigation_activities);

        dashboardViewModel.subscriptionLiveData.observe(this, new SubscriptionObserver(this));

        // hide incidents and requests when the facility module or the permissions are missing
        ArrayList<String> permissions = AppConfig.getInstance().permissions;
        boolean canAddIncident = permissions.contains("INCIDENT_ADD");
        boolean canViewIncident = permissions.contains("INCIDENT_VIEW");
        if (!Pref.getInstance().getSelectedFacilityModuleIds().contains("5") || !canAddIncident && !canViewIncident) {
            dashboardViewModel.incidentHiddenLiveData.setValue(Boolean.TRUE);
        }
        boolean canAddRequest = permissions.contains("REQUEST_ADD");
        boolean canViewRequest = permissions.contains("REQUEST_VIEW");
        if (!Pref.getInstance().getSelectedFacilityModuleIds().contains("7") || !canAddRequest && !canViewRequest) {
            dashboardViewModel.requestHiddenLiveData.setValue(Boolean.TRUE);
        }
        new DepartmentLocalDataSource().getDepartments(BundleUtils.getSelectedFacilityId(), new DepartmentsCallback(dashboardViewModel))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .doOnSubscribe(new DepartmentsHandler(dashboardViewModel))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DepartmentsSubscriber(dashboardViewModel));

        new LoginRepository(null, new LoginLocalDataSource(), null).getSubscriptionDetail(new SubscriptionDetailCallback(this));

        BundleUtils.registerLocalReceiver("action_event_marker_activated_deactivated", localBroadcastManager, eventMarkerReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unbindService(this);
        localBroadcastManager.unregisterReceiver(eventMarkerReceiver);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (ServiceDownloadManger.class.getName().equalsIgnoreCase(name.getClassName())) {
            downloadService = ((ServiceDownloadManger.LocalBinder) service).getService();

            if (!SyncServiceController.getInstance().isSyncInProgress()) {
                RxEventBus.instance.eventSubject.onNext("START_MEDIA_SYNC_EVENT");
            }

            if (!SyncRequestWorkHelper.getInstance().isRunning()) {
                RxEventBus.instance.eventSubject.onNext("START_REQUEST_MEDIA_SYNC_EVENT");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if(ServiceDownloadManger.class.getName().equalsIgnoreCase(name.getClassName())) {
            downloadService = null;
        }
    }
}
