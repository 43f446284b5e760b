/*
 * Form screen for a task of one of two kinds, chosen by is247Task: a 247 task or an event task.
 * Its pages are shown in a ViewPager. onCreate reads the intent extras. When a push notification
 * is attached, the task is downloaded and the result goes to TaskDownloadObserver. Otherwise
 * loadTaskData fills the activity-scoped TaskViewModel from the local task database, or with new
 * details, and then attaches the pages and LiveData observers. The menu drives two PublishSubject
 * flows: saving buffers saveSubject through the view model's saveHandler, and change detection
 * buffers change flags in groups of retryCount. Back navigation goes through the change-detect
 * action whenever the view model reports unsaved changes.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cyvino.communicator.ui.taskFormBuilder.TaskDataObserver;
import com.cyvino.communicator.ui.taskFormBuilder.TaskDetailsFragment;
import com.cyvino.communicator.ui.taskFormBuilder.TaskDialogListener;
import com.cyvino.communicator.ui.taskFormBuilder.TaskDownloadObserver;
import com.cyvino.communicator.ui.taskFormBuilder.TaskSaveObserver;
import com.cyvino.communicator.ui.taskFormBuilder.TaskSaveResultObserver;
import com.cyvino.communicator.ui.taskFormBuilder.TaskStatusObserver;
import com.cyvino.communicator.ui.taskFormBuilder.TaskViewModel;
import com.cyvino.communicator.base.BaseToolbarActivity;
import c.a.a.j.k.ProgressDialog;
import com.cyvino.communicator.uicomponents.adapters.TaskPagerAdapter;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppExecutors;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.data.taskmanager.TaskRemoteDataSource;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TaskActivity extends BaseToolbarActivity {
    public TaskViewModel viewModel = null; // View model initialised for android architecture component.
    public static final int NO_VALUE = 0;
    public boolean is247Task;
    /**
     * These are the pages handed to TaskPagerAdapter. loadTaskData appends the details fragment to
     * this list.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String taskId = "";
    /**
     * null means no dialog is showing. showProgress and hideProgress keep to this, which is what
     * makes repeated showProgress calls harmless.
     */
    public ProgressDialog progressDialog;
    /**
     * This is the buffer size for changeDetectSubject. With 3, TaskSaveResultObserver receives one
     * list only after three onChangeDetected calls.
     */
    public int retryCount = 3;
    /**
     * Set in onCreateOptionsMenu. handleBackNavigation uses it to fire the change-detect action.
     */
    public Menu optionsMenu;
    /**
     * A new subject is created each time the change-detect menu action runs. onChangeDetected
     * pushes flags into whichever instance is current.
     */
    public PublishSubject<Boolean> changeDetectSubject;
    /**
     * Replaced by a new subject on every saveTask call.
     */
    public PublishSubject<HashMap<String, Object>> saveSubject;
    public ViewPager viewPager;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The "is247Task" and "id" extras set here are read by onCreate when no push notification
     * extra is present.
     */
    public static Intent createIntent(Context context, boolean is247Task, String taskId) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("is247Task", is247Task);
        intent.putExtra("id", taskId);
        return intent;
    }

    @Override
    public String getToolbarTitle() {
        // With a push notification, the title is the task-number prefix followed by the
        // notification's task number. Otherwise it is the add label for the task's kind.
        if (pushNotification != null) {
            return getResources().getString(R.string.title_task_no)+ pushNotification.getTaskNumber();
        } else {
            return is247Task?getString(R.string.add_247_task):getString(R.string.add_event_task);
        }
    }

    /**
     * onCreate calls this after reading the extras, so getToolbarTitle already sees
     * pushNotification and is247Task. The title is applied only when it is non-empty.
     */
    @Override
    public void setupContentView() {
        setContentView(R.layout.act_add_edit_task);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            }
        }
        viewPager = findViewById(R.id.viewPagerActAddEditTask);
        // A limit of 1 keeps one page on each side of the current page alive while paging.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification branch does not read the "id" extra, so taskId stays "". The task id
        // comes from the notification instead.
        if(getIntent().hasExtra("push_notification_task")){
            Intent intent = getIntent();
            pushNotification = (PushNotifications) intent.getSerializableExtra("push_notification_task");
            is247Task = getIntent().getBooleanExtra("is247Task",false);
        }else{
            Intent intent = getIntent();
            is247Task = intent.getBooleanExtra("is247Task",false);
            taskId = intent.getStringExtra("id");
        }
        // The second showProgress call in the notification branch changes nothing, because
        // progressDialog is already non-null at that point.
        showProgress();
        setupContentView();
        if(pushNotification != null) {
            try {
                showProgress();
                if (ActivityUtils.isNetworkAvailable(this)) {
                    // The repository is built with only the remote data source. The download runs
                    // on the background executor, and TaskDownloadObserver receives the result on
                    // the main thread.
                    TaskRepository taskRepository = new TaskRepository(null, new TaskRemoteDataSource(), null);
                    taskRepository.downloadSingleTaskData(pushNotification.getTaskId(), is247Task)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskDownloadObserver(this));

                } else {
                    // Offline, nothing is loaded. The progress dialog is removed and a snackbar
                    // reports the missing connection.
                    hideProgress();
                    showSnackbar(getResources().getString(R.string.error_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            loadTaskData();
        }
    }

    /**
     * Each call creates a new subject and subscription. viewModel must already be set, because its
     * saveHandler is the buffer argument that decides when the collected saveSubject items are
     * handed, as one list, to TaskSaveObserver.
     */
    @SuppressLint("CheckResult")
    public final void saveTask() {

        // Subject whose emissions drive the save flow.
        saveSubject = PublishSubject.create();
        saveSubject.buffer(viewModel.saveHandler)
                .subscribe(
                        new TaskSaveObserver(this),
                        Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                );
    }

    public final void loadTaskData() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so the TaskViewModel
        // instance is shared with the fragments.
        viewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        viewModel.is247Task = is247Task;
        viewModel.taskId = taskId;
        // Only the exact intent action "READ_ONLY_MODE" makes the form read-only. Any other
        // action, or none, leaves it editable.
        if (TextUtils.equals(getIntent().getAction(), "READ_ONLY_MODE")) {
            viewModel.readOnly = true;
        } else {
            viewModel.readOnly = false;
        }
        if (is247Task) {
            TaskViewModel model = viewModel;
            String id = taskId;
            // There are three cases. A stored document is converted with unknown JSON properties
            // ignored, and then the form is initialised. A missing document gives empty details
            // with no initForm call. No id at all means a new task, stamped with a UTC
            // created_date of now.
            if (ActivityUtils.isNotEmpty(id)) {
                Document document = CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(id);
                if (document != null) {
                    model.task247Details = BundleUtils.convertDocument(new ObjectMapper(),
                            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, Task247Details.class);
                    // The due date is copied only when the stored "due_date" is non-empty.
                    // Otherwise model.dueDate keeps its existing value.
                    if (!TextUtils.isEmpty((String) model.task247Details.getOther().get("due_date"))) {
                        model.dueDate = (String) model.task247Details.getOther().get("due_date");
                    }
                    model.initForm(true, model.readOnly);
                } else {
                    model.task247Details = new Task247Details();
                }
            } else {
                model.task247Details = new Task247Details();
                model.task247Details.getOther()
                        .put("created_date", AppUtils.formatDate(Calendar.getInstance().getTime(), "UTC", Boolean.FALSE));
            }
            // The chained assignment stores the task number on the model and also publishes it
            // through taskNumberData. TaskDataObserver, registered below, receives this latest
            // value once the activity's lifecycle is active.
            String taskNumber = model.taskNumber = model.task247Details.getTaskNumber();
            model.taskNumberData.setValue(taskNumber);
        } else {
            TaskViewModel model = viewModel;
            String id = taskId;
            if (ActivityUtils.isNotEmpty(id)) {
                Document document = CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(id);
                if (document != null) {
                    TaskEventDetails details = model.taskEventDetails = BundleUtils.convertDocument(new ObjectMapper(),
                            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, TaskEventDetails.class);
                    // The due date is taken only when due_details has source "date". For example,
                    // {"source":"date","due_date":D} gives dueDate D, while any other source
                    // leaves dueDate unchanged. A ClassCastException from a non-Map due_details or
                    // a non-String value resets dueDate to "".
                    try {
                        Map dueDetails = (Map) details.getOther().get("due_details");
                        if (dueDetails != null && TextUtils.equals((String) dueDetails.get("source"), "date")) {
                            model.dueDate = (String) dueDetails.get("due_date");
                        }
                    } catch (Exception e) {
                        model.dueDate = "";
                    }
                    model.initForm(false, model.readOnly);
                } else {
                    model.taskEventDetails = new TaskEventDetails();
                }
            } else {
                model.taskEventDetails = new TaskEventDetails();
                model.taskEventDetails.getOther()
                        .put("created_date", AppUtils.formatDate(Calendar.getInstance().getTime(), "UTC", Boolean.FALSE));
            }
            String taskNumber = model.taskNumber = model.taskEventDetails.getTaskNumber();
            model.taskNumberData.setValue(taskNumber);
            model.statusId = model.taskEventDetails.getStatusId();
            // model.dueDetails is set only when due_details is a Map. Otherwise it keeps whatever
            // the view model already held.
            if (model.taskEventDetails.getOther().get("due_details") != null
                    && model.taskEventDetails.getOther().get("due_details") instanceof Map) {
                model.dueDetails = (Map) model.taskEventDetails.getOther().get("due_details");
            }
        }
        // The pager is given a single page: the details fragment.
        TaskDetailsFragment detailsFragment = new TaskDetailsFragment();
        fragments.add(detailsFragment);

        TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Both observers are bound to this activity's lifecycle. They receive updates only while
        // it is at least started and are removed when it is destroyed.
        viewModel.taskNumberData
                .observe(
                        this,
                        new TaskDataObserver(this)
                );

        viewModel.taskStatus
                .observe(
                        this,
                        new TaskStatusObserver(this)
                );

    }

    @Override
    public void handleBackNavigation() {
        // When there are unsaved changes, this fires the change-detect menu item, which runs the
        // menu_change_detect case of onOptionsItemSelected. Otherwise the activity ends with
        // RESULT_CANCELED.
        if (viewModel != null && viewModel.hasChanges) {
            optionsMenu.performIdentifierAction(R.id.menu_change_detect, 0);
        } else {
            setResult(androidx.appcompat.app.AppCompatActivity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Resetting to null lets the next showProgress create and show a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showSnackbar(String message) {
        // The snackbar is anchored to parentLayout. It is shown 200 ms later through a Handler on
        // the calling thread's looper.
        Snackbar snackBar = Snackbar.make(findViewById(R.id.parentLayout), message, Snackbar.LENGTH_SHORT);
        new Handler().postDelayed(
                () -> snackBar.show(),
                200L
        );
        snackBar.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

    }

    @Override
    public void onChangeDetected(boolean isChangeDetect) {
        // changeDetectSubject is created by the change-detect menu action, so this relies on that
        // action having run first.
        changeDetectSubject.onNext(isChangeDetect);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that handleBackNavigation can trigger the change-detect action
        // without a user tap.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveMenuItem = menu.findItem(R.id.menu_save_from_layout_activity);
        // Save is hidden only when a view model exists and reports no changes. While viewModel is
        // still null, as on the notification path before the data is loaded, save stays visible.
        if (viewModel != null && !viewModel.hasChanges) {
            saveMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // doOnSubscribe runs TaskDialogListener as soon as subscribe is called here. After
            // that, every retryCount flags pushed through onChangeDetected reach
            // TaskSaveResultObserver as one list.
            case R.id.menu_change_detect:
                changeDetectSubject = PublishSubject.create();
                changeDetectSubject.buffer(retryCount)
                        .doOnSubscribe(new TaskDialogListener(this))
                        .subscribe(
                                new TaskSaveResultObserver(this),
                                Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                        );
                break;
            case R.id.menu_save_from_layout_activity:
                saveTask();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filled from the "push_notification_task" extra. When non-null, it selects the download path
     * in onCreate and the task-number title.
     */
    public PushNotifications pushNotification = null;

    @Override
    public void onDestroy() {
        // The composite is disposed before the base class tears down.
        disposables.dispose();
        super.onDestroy();
        // Clearing the store after super.onDestroy calls onCleared on the view models and drops
        // them. The TaskViewModel is discarded even when the activity is being recreated for a
        // configuration change.
        getViewModelStore().clear();
    }

}
