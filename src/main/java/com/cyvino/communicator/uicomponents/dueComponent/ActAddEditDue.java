/*
 * Hosts the screen for picking a due value for one form element: it reads the element id, label
 * and device id from the launching intent, attaches a DueFragment for that element, and fills a
 * shared DueViewModel that the fragment and the background callbacks both write to. onCreate runs
 * in a fixed order: view model setup, a background due-data load, prefill from the DueDataHolder
 * singleton, then the marker and task list loads. The element id decides both the prefill branch
 * and which marker list is loaded. The toolbar title comes from the intent's field label.
 */
package com.cyvino.communicator.uicomponents.dueComponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.base.BaseActivity;
import common.app.main.ui.due.DueDataMapper;
import common.app.main.ui.due.DueDataSource;
import common.app.main.ui.due.DueFragment;
import common.app.main.ui.due.DueSubscriber;
import common.app.main.ui.due.DueViewModel;
import common.app.main.ui.due.EventMarkerCallback;
import common.app.main.ui.due.TaskListCallback;
import common.app.main.ui.due.TaskMarkerCallback;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import common.app.core.ui.dashboard.TabLayoutProvider;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventMarker.EventMarkerLocalDataSource;
import com.cyvino.communicator.data.eventMarker.EventMarkerRepository;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.taskmanager.TaskLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.data.taskmanager.model.TaskId;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ActAddEditDue extends BaseActivity implements TabLayoutProvider{

    public DueViewModel viewModel;

    /**
     * Only deviceUniqueId is initialised to an empty string; elementId starts null, and both are
     * replaced from the intent in onCreate.
     */
    public String elementId,deviceUniqueId ="";

    public String fieldLabel;

    public static final int DEFAULT_TAB_INDEX = 0;

    public TabLayout tabLayout;

    /**
     * Recolours a tab's text from its selection state, white when selected; tabs without a custom
     * view are left unchanged, and a custom view is treated as a TextView.
     */
    private void updateTabColor(TabLayout.Tab tab) {
        int tabSelectedColor = tab.isSelected() ? getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorUnSelectedTab);

        View customViewTarget = tab.getCustomView();
        if (customViewTarget != null) {
            ((TextView)customViewTarget).setTextColor(tabSelectedColor);
        }
    }
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public String getToolbarTitle() {
        return fieldLabel;
    }

    @Override
    public void setupContentView() {

        // The layout must be set before the toolbar and tab layout lookups below, which search it
        // by id.
        setContentView(R.layout.act_add_edit_due);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tabLayout= (TabLayout) findViewById(R.id.tabLayoutActDue);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabColor(tab);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs hides the soft keyboard before the colours are updated.
                ActivityUtils.hideKeyboard(ActAddEditDue.this);
                updateTabColor(tab);

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

        };
        // register the listener only once
        tabLayout.addOnTabSelectedListener(listener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null){
            elementId = getIntent().getStringExtra("elementId");
            fieldLabel = getIntent().getStringExtra("fieldLabel");
            deviceUniqueId = getIntent().getStringExtra("device_unique_id");
        }
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it under the same class-name tag, so adding it again would stack a second copy.
        if (fragmentManager != null && savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            DueFragment fragment = new DueFragment();
            Bundle arguments = new Bundle();
            arguments.putString("elementId", elementId);
            fragment.setArguments(arguments);
            transaction.add(R.id.flContentView, fragment,DueFragment.class.getSimpleName());
            transaction.commit();
        }

        // The provider returns the same DueViewModel across configuration changes, so the ids are
        // reassigned on each onCreate.
        viewModel = ViewModelProviders.of(this).get(DueViewModel.class);
        viewModel.elementId = this.elementId;
        viewModel.deviceId = deviceUniqueId;

        Context context = viewModel.getApplication().getApplicationContext();
        DueDataSource dueDataSource = new DueDataSource(context);
        // DueDataSource acts as the emission source, and DueDataMapper runs when the subscription
        // starts. Both subscribing and observing use the background executor, so DueSubscriber
        // receives items off the main thread.
        ObservableCreate dueDataModelObservable = new ObservableCreate<>(dueDataSource);
        dueDataModelObservable.doOnSubscribe(new DueDataMapper(viewModel)).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new DueSubscriber(viewModel));


        DueDataHolder dueDataHolder = DueDataHolder.getInstance();
        // Prefill values come from the DueDataHolder singleton; the raw map is kept on the view
        // model as prefilledData before onInactive is called on the holder.
        HashMap map = (HashMap) dueDataHolder.getValue();
        viewModel.prefilledData = map;
        dueDataHolder.onInactive();
        if(map!=null && map.size()>0) {

            // For the due_date element the "source" key picks one of four prefills, and a map
            // without a matching source posts nothing. Values go through postValue, so observers
            // see them later on the main thread.
            if (elementId.equalsIgnoreCase("due_date")) {

                if (map.containsKey("source") && map.get("source").equals("date")) {
                    //prefill with date
                    String dueDatelbl = String.valueOf(map.get("due_date"));
                    viewModel.date.postValue(dueDatelbl);

                }
                else if (map.containsKey("source") && map.get("source").equals("event")) {
                    //prefill with event
                    String time = String.valueOf(map.get("time"));
                    viewModel.eventTime.postValue(time);

                    // Any "when" value other than "before" selects the after option; for example
                    // {source: "event", time: "30", when: "before"} posts "30" to eventTime and
                    // calls setWhenOptions(true).
                    if(map.get("when").equals("before")){
                        //before
                        viewModel.setWhenOptions(true);
                    }else{
                        //after
                        viewModel.setWhenOptions(false);
                    }

                }
                else if (map.containsKey("source") && map.get("source").equals("marker")) {
                    //prefill with marker event
                    EventMarker eventMarker = new EventMarker();
                    eventMarker.setId((String)map.get("marker_id"));
                    eventMarker.setEventMarker((String)map.get("marker_name"));
                    viewModel.eventMarkerName.postValue(eventMarker);

                    String time = String.valueOf(map.get("time"));
                    viewModel.markerEventTime.postValue(time);

                }
                else if (map.containsKey("source") && map.get("source").equals("task")) {
                    //prefill with task event
                    TaskEventDetails taskEventDetails = new TaskEventDetails();
                    TaskId taskId = new TaskId();
                    // The task id is stored through String.valueOf, so a non-string id such as a
                    // number becomes its text form.
                    taskId.set$oid(String.valueOf(map.get("task_id")));
                    taskEventDetails.setId(taskId);
                    taskEventDetails.setTaskName((String)map.get("task_name"));
                    viewModel.taskEventMarkerName.postValue(taskEventDetails);

                    String time = String.valueOf(map.get("time"));
                    viewModel.taskEventTime.postValue(time);
                }
            }
            else {
                // Other elements use a "type"/"value" shape: "event_marker" posts a marker built
                // from "id" and "value", plus the minutes from "mins". Any other type, including a
                // missing one, treats "value" as the date label.
                if (TextUtils.equals((String) map.get("type"), "event_marker")) {
                    EventMarker eventMarker = new EventMarker();
                    eventMarker.setId((String) map.get("id"));
                    eventMarker.setEventMarker((String) map.get("value"));
                    viewModel.eventMarkerName.postValue(eventMarker);

                    String time = String.valueOf(map.get("mins"));
                    viewModel.markerEventTime.postValue(time);
                } else {
                    String dueDatelbl = (String) map.get("value");
                    viewModel.date.postValue(dueDatelbl);
                }
            }
        }

        // due_date loads task event markers through TaskMarkerCallback, while other elements load
        // plain event markers through EventMarkerCallback; both repositories get only the local
        // data source.
        if (elementId.equalsIgnoreCase("due_date")) {
            EventMarkerLocalDataSource eventMarkerLocalDataSource = new EventMarkerLocalDataSource();
            EventMarkerRepository eventMarkerRepository = new EventMarkerRepository(eventMarkerLocalDataSource,null,null,null,null);
            eventMarkerRepository.getTaskEventMarker(null, new TaskMarkerCallback(viewModel),null);
        }else{
            EventMarkerLocalDataSource markerLocalDataSource = new EventMarkerLocalDataSource();
            EventMarkerRepository markerRepository = new EventMarkerRepository(markerLocalDataSource,null,null,null,null);
            markerRepository.getEventMarker(null, new EventMarkerCallback(viewModel),null);
        }

        //get task subscriptions here
        TaskLocalDataSource taskLocalDataSource = new TaskLocalDataSource();
        TaskRepository taskRepository = new TaskRepository(taskLocalDataSource,null,null);
        // Only subscribeOn is set, so TaskListCallback receives the device's task list on the
        // background executor thread.
        taskRepository.getEventTaskList(viewModel.deviceId).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new TaskListCallback(viewModel));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onCleared();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle is emptied before super runs, so the framework still writes its own state;
        // only entries already in the bundle are dropped.
        outState.clear();
        super.onSaveInstanceState(outState);
    }
}
