/*
 * Screen for choosing who an element is assigned to, with tabs managed by AssignedToFragment. On
 * creation it takes a map handed over through DueDataHolder (element id, optional department,
 * current selection, field label) and copies it into a shared AssignedToViewModel. It then starts
 * background pipelines that feed the view model with the selection, teams and devices. On trackpad
 * devices it shows as a scaled window with Cancel and Apply buttons instead of the save menu item.
 * The chosen list goes back through DueDataHolder.updater with RESULT_OK, at most once per
 * instance.
 */
package com.cyvino.communicator.uicomponents.assignedToElement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import c.a.a.j.j.AssignedToFragment;
import c.a.a.j.j.AssignedToViewModel;
import c.a.a.j.j.DepartmentFragment;
import c.a.a.j.j.DeviceFilter;
import c.a.a.j.j.DeviceMapper;
import c.a.a.j.j.DeviceObserver;
import c.a.a.j.j.ListMapper;
import c.a.a.j.j.ListObserver;
import c.a.a.j.j.TeamFilter;
import c.a.a.j.j.TeamFragment;
import c.a.a.j.j.TeamMapper;
import c.a.a.j.j.TeamObserver;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import common.app.core.ui.dashboard.TabLayoutProvider;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.RxBus;
import com.cyvino.communicator.utility.RxFilters;
import com.cyvino.communicator.utility.TypeMatcher;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.communicator.CommunicatorLocalDataSource;
import com.cyvino.communicator.data.communicator.CommunicatorRepository;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.team.TeamLocalDataSource;
import com.cyvino.communicator.data.team.TeamsRepository;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressLint("Registered")
public class ActAssignedTo extends BaseActivity implements TabLayoutProvider,
        TeamFragment.TeamListener, DepartmentFragment.DepartmentListener, View.OnClickListener {

    /**
     * moduleId starts as empty but becomes null when the launching intent has no module_id extra,
     * since getStringExtra returns null for a missing key.
     */
    public String moduleId = "", fieldLabel;

    public TabLayout tabLayout;
    public Toolbar toolbar;
    public LinearLayout buttonContainer;
    public AssignedToViewModel viewModel;
    /**
     * Blocking progress dialog shown in onCreate; its loading flag controls whether hideLoading
     * closes it.
     */
    public FormChangeTracker loadingDialog;
    /**
     * Guards onAssignedToSelected, so the result is stored and the screen finished only once.
     */
    public boolean resultSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            moduleId = getIntent().getStringExtra("module_id");
        }
        // toolbar and buttonContainer are bound in setupContentView, which must have run by this
        // point or these calls throw NullPointerException.
        if (MyApplication.instance.isTrackpad()) {
            applyWindowSize();
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
                toolbar.setContentInsetsRelative(ActivityUtils.dpToPx(getApplicationContext(), 16), ActivityUtils.dpToPx(getApplicationContext(), 0));
            }
            buttonContainer.setVisibility(View.VISIBLE);
        }
        // The dialog starts with loading set to false, so hideLoading will not close it until
        // setLoading(true) has been called.
        loadingDialog = new FormChangeTracker(this);
        loadingDialog.loading = false;
        loadingDialog.show();
        viewModel = ViewModelProviders.of(this).get(AssignedToViewModel.class);
        viewModel.moduleId = moduleId;
        DueDataHolder holder = DueDataHolder.getInstance();
        // The holder's value is read once and onInactive is called right after. The map is
        // expected to hold elementId, selectedList and fieldLabel, and optionally department_id; a
        // missing key read through String.valueOf becomes the text "null".
        HashMap<String, Object> map = (HashMap<String, Object>) holder.getValue();
        holder.onInactive();
        if (map != null && map.size() != 0) {
            viewModel.elementId.setValue(String.valueOf(map.get("elementId")));
            if (map.containsKey("department_id"))
                viewModel.departmentId.setValue(String.valueOf(map.get("department_id")));
            List<AssignedToModel> list = (List<AssignedToModel>) map.get("selectedList");
            viewModel.selectedList.setValue(list);
            viewModel.searchPositionList.setValue(new ArrayList<>());
            // selectedList is required: a null list throws here with "source is null", after it
            // has already been pushed into the view model.
            Objects.requireNonNull(list, "source is null");
            // Replays the current selection item by item into the view model on the background
            // executor.
            new ObservableFromIterable<>(list).doOnSubscribe(new ListMapper(viewModel))
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe(new ListObserver(viewModel));
            // Requests the assigned-to teams for the department and module held in the view model.
            new TeamsRepository(new TeamLocalDataSource(), null, null)
                    .getAssignedToTeamList(viewModel.departmentId.getValue(), viewModel.moduleId);
            // Listens on the app-wide RxBus for AssignedToModel events and passes them through
            // RxFilters.VALID and TeamFilter. The results are delivered to TeamObserver on the
            // main thread; the work before that runs on the background executor.
            RxBus.getInstance().subject.filter(new TypeMatcher(AssignedToModel.class)).map(RxFilters.VALID)
                    .doOnSubscribe(new TeamMapper(viewModel)).map(new TeamFilter(viewModel))
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TeamObserver(viewModel));
            ArrayList deviceList = new ArrayList<>();
            // Loads the module's assignable devices, maps them with DeviceFilter and collects them
            // into deviceList through DeviceObserver, all on the background executor.
            new CommunicatorRepository(new CommunicatorLocalDataSource(), null, null)
                    .getAssignedToDevices(viewModel.moduleId)
                    .map(new DeviceFilter(viewModel)).doOnSubscribe(new DeviceMapper(viewModel))
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe(new DeviceObserver(viewModel, deviceList));
            fieldLabel = String.valueOf(map.get("fieldLabel"));
        }
        FragmentManager manager = fragmentManager;
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores it, and adding it again would stack a second copy.
        if (manager != null && savedInstanceState == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new AssignedToFragment();
            Bundle arguments = new Bundle();
            arguments.putString("module_id", moduleId);
            fragment.setArguments(arguments);
            transaction.add(R.id.flContentView, fragment, AssignedToFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void setupContentView() {
        // Binds the views that onCreate relies on, and makes every tab change hide the soft
        // keyboard.
        setContentView(R.layout.act_assigned_to);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        buttonContainer = findViewById(R.id.llButton);
        Button cancel = findViewById(R.id.btnCancel);
        cancel.setOnClickListener(this);
        Button apply = findViewById(R.id.btnApply);
        apply.setOnClickListener(this);
        tabLayout = findViewById(R.id.tabLayoutAssignedTo);
        TabLayout.OnTabSelectedListener tab = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ActivityUtils.hideKeyboard(ActAssignedTo.this);
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tab);
    }

    /**
     * Sizes the window to a fraction of the full display. Example: a 1080x1920 display at 480 dpi
     * gets factor 0.6 and a 648x1152 window. It is recomputed in onConfigurationChanged, so
     * rotation swaps the proportions.
     */
    public final void applyWindowSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * getScaleFactor());
        int height = (int) (dm.heightPixels * getScaleFactor());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * Returns 0.6 for densities above xhdpi up to xxxhdpi (above 320 and up to 640 dpi), and 0.75
     * for everything else, including exactly 320 dpi and anything denser than 640.
     */
    public final double getScaleFactor() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int densityDpi = metrics.densityDpi;
        if ((densityDpi > DisplayMetrics.DENSITY_XHIGH && densityDpi <= DisplayMetrics.DENSITY_XXHIGH) ||
                (densityDpi > DisplayMetrics.DENSITY_XXHIGH && densityDpi <= DisplayMetrics.DENSITY_XXXHIGH)) {

            return .6;
        }
        return .75;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MyApplication.instance.isTrackpad()) {
            applyWindowSize();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In trackpad mode the Apply button replaces the save item. The menu must contain
        // menu_selection_list_save, or findItem returns null and this throws.
        if (MyApplication.instance.isTrackpad()) {
            menu.findItem(R.id.menu_selection_list_save).setVisible(false);
        } else {
            menu.findItem(R.id.menu_selection_list_save).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public static Intent createIntent(Context context, String moduleId) {
        return BundleUtils.intentWithExtra(context, ActAssignedTo.class, "module_id", moduleId);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return fieldLabel;
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void setLoading(boolean loading) {
        if (loadingDialog != null) {
            loadingDialog.loading = loading;
        }
    }

    /**
     * Closes the dialog only while loading is true; with false it stays on screen.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.loading) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Apply does not finish here; it only posts true to onApplyClick for observers of the view
        // model. Cancel finishes without setting a result.
        if (v.getId() == R.id.btnApply) {
            viewModel.onApplyClick.setValue(Boolean.TRUE);
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    public void onAssignedToSelected(List<AssignedToModel> list) {
        if (list != null && !resultSet) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("elementId", viewModel.elementId.getValue());
            map.put("selectedList", list);
            DueDataHolder.getInstance().updater.setValue(map);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            resultSet = true;
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle is emptied before super adds the framework's own state, so anything put into
        // it earlier is not saved.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

}
