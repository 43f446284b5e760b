/*
 * Runs the screen for adding, editing or viewing a request as a set of tabbed pages held in a
 * ViewPager. onCreate reads the intent extras and takes the request from the shared
 * RequestDetailsLiveData. It then decides from permissions and lock state whether the request is
 * editable, and starts the loads that fill the view model with the form, request types, events,
 * priorities, reported-via values, users and departments. The page fragments report back through
 * the listener callbacks. Save, approve, deny and change detection each create a PublishSubject
 * that is buffered by the view model's page count. Each acts only once every page has reported, so
 * the fragments list, the subjects and the view model are shared state.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import c.a.a.j.k.ProgressDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.department.DepartmentDao;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.DepartmentRepository;
import com.cyvino.communicator.data.eventDetails.EventDetailsLocalDataSource;
import com.cyvino.communicator.data.eventDetails.EventDetailsRepository;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.priority.PriorityLocalDataSource;
import com.cyvino.communicator.data.priority.PriorityRepository;
import com.cyvino.communicator.data.reportedVia.ReportedViaLocalDataSource;
import com.cyvino.communicator.data.reportedVia.ReportedViaRepository;
import com.cyvino.communicator.data.requestFormBuilder.RequestFormLocalDataSource;
import com.cyvino.communicator.data.requestFormBuilder.RequestFormRepository;
import com.cyvino.communicator.data.requestType.RequestTypeLocalDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeRepository;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.data.requests.RequestUnSyncMediaLiveData;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.details.DetailsFragment;
import com.cyvino.communicator.ui.formBuilder.fragments.GeneralInfoFragment;
import com.cyvino.communicator.ui.formBuilder.fragments.GridFragment;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Expression;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for the attachment, comment, general info and details fragments, so those
 * pages talk to each other only through this activity and its view model.
 */
public class ActAddEditRequest extends BaseActivity implements RequestAttachmentFragment.AttachmentListener,
        RequestCommentFragment.CommentListener, GeneralInfoFragment.GeneralInfoListener, DetailsFragment.DetailsListener {
    public static final int FIRST_TAB_INDEX = 0;

    /**
     * Read from the "document_id" extra in onCreate and used to look up the selected request type.
     */
    public String requestTypeId = "";
    /**
     * Read from the "request_form" extra and passed to getSelectedRequestForm.
     */
    public String requestFormId = "";
    /**
     * Becomes the toolbar subtitle when it is not empty; it must be read before setupContentView
     * runs.
     */
    public String selectedFormName = "";
    /**
     * Copied into the view model in onCreate and used to look up the department through
     * DepartmentDao.
     */
    public String departmentId;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ProgressDialog progressDialog;
    public AddEditRequestViewModel viewModel;

    public FloatingActionButton fab;

    /**
     * Created anew each time a save, approve or deny item is handled, and fed by
     * onFormDataCollected, so it must exist before any fragment reports form data.
     */
    public PublishSubject<HashMap<String, Object>> formDataSubject;
    /**
     * Kept from onCreateOptionsMenu so that onNavigateBack can trigger the change detection item;
     * it is only usable after the options menu has been created.
     */
    public Menu menu;
    /**
     * Created anew each time the change detection item runs; it acts once it has received as many
     * values as there are form pages.
     */
    public PublishSubject<Boolean> changeDetectSubject;

    /**
     * Stays null until set elsewhere; getToolbarTitle falls back to an empty title while it is
     * null.
     */
    public RequestType requestType = null;
    /**
     * Indexed by the ViewPager's current item, so it must hold one fragment per page in page
     * order.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced by reference in onGeneralInfoChanged rather than merged.
     */
    public HashMap<String, Object> generalInfo = new HashMap<>();
    public HashMap<String, Object> otherDetails = new HashMap<>();
    public HashMap<String, Object> formValues = new HashMap<>();
    /**
     * Read from the "SHOW_FORM_MANDATORY" extra, with false when absent, and copied into the view
     * model.
     */
    public boolean showFormMandatory = false;
    /**
     * Replaced in onCreate by the list from AppConfig, and read by updateFabVisibility on the
     * comments page.
     */
    public ArrayList<String> permissions = new ArrayList<>();
    public ArrayList<Boolean> changeResults = new ArrayList<>();

    /**
     * Packs every value that onCreate reads back, so the extra keys here and there must stay
     * identical; the request type id travels under "document_id".
     */
    public static Intent newIntent(Context packageContext, String formTitle, String requestTypeId, String requestFormId, String departmentId, boolean showFormMandatory) {
        Intent intent = BundleUtils.intentWithExtra(packageContext, ActAddEditRequest.class, "document_id", requestTypeId);
        intent.putExtra("selected_form_name", formTitle);
        intent.putExtra("request_form", requestFormId);
        intent.putExtra("DEPARTMENT_ID", departmentId);
        intent.putExtra("SHOW_FORM_MANDATORY", showFormMandatory);
        return intent;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.acti_add_edit_request);

        // Assigns the inherited toolbar field and installs it as the action bar in one step.
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (!TextUtils.isEmpty(selectedFormName)) {
                getSupportActionBar().setSubtitle(selectedFormName);
            }
        }

        viewPager = findViewById(R.id.viewPagerActAddEditRequest);
        // Keeps up to three pages on each side of the current one alive, so their views and
        // entered values survive switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tabLayoutAddEditRequest);
        fab = findViewById(R.id.fabAddEditAction);
        // Together with the tab listener added below, this keeps tabs and pages in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recomputed while scrolling so the button follows whichever page is coming into
                // view.
                updateFabVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateFabVisibility();
                // The general info page gets focus and the soft keyboard; every other page hides
                // the keyboard.
                Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof GeneralInfoFragment) {
                    GeneralInfoFragment generalInfoFragment = ((GeneralInfoFragment) currentFragment);
                    generalInfoFragment.getView().requestFocus();
                    // Reads the focused view after requestFocus so the keyboard is attached to the
                    // view that just took focus.
                    View view = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                } else {
                    ActivityUtils.hideKeyboard(ActAddEditRequest.this);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGeneralInfoChanged(HashMap<String, Object> generalInfoMap) {
        // Keeps the fragment's map itself, so later changes the fragment makes to that map are
        // seen here.
        this.generalInfo = generalInfoMap;
    }

    @Override
    public void onNavigateBack() {
        // an editable request is checked for unsaved changes before the screen is closed
        if (viewModel.editable) {
            // Runs the change detection branch of onOptionsItemSelected, which closes the screen
            // only after every page has reported and no changes are found; with changes, the
            // screen stays open.
            menu.performIdentifierAction(R.id.menu_change_detect, 0);
        } else {
            closeScreen();
        }
    }

    @Override
    public boolean isExistingRequest() {
        // the request is already saved when it has a request id
        return !TextUtils.isEmpty(viewModel.requestDetails.getRequestId());
    }

    @SuppressLint("RestrictedApi")
    public final void updateFabVisibility() {
        Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment instanceof RequestCommentFragment) {
            if (BundleUtils.isUserLoginType("Web")) {
                fab.setVisibility(viewModel.editable == false || !permissions.contains("REQUEST_TRACKER_COMMENTS_ADD") ? View.INVISIBLE : View.VISIBLE);
            } else {
                fab.setVisibility(viewModel.editable == false || !permissions.contains("COMMENT_ADD") ? View.INVISIBLE : View.VISIBLE);
            }
        } else if (currentFragment instanceof RequestAttachmentFragment) {
            fab.setVisibility(viewModel.editable == false || !viewModel.canAddAttachment() ? View.INVISIBLE : View.VISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }
        // A visible button is moved back to its resting position in case it had been translated
        // away.
        if (fab.getVisibility() == View.VISIBLE) {
            fab.setTranslationY(0);
        }
    }

    @Override
    public void onOtherDetailsChanged(HashMap<String, Object> otherDetailsMap) {
        // The map is stored by reference before the save decision, so it is kept even when no save
        // happens.
        this.otherDetails = otherDetailsMap;

        // forms with an element or grid section are saved from the menu instead
        if ((BundleUtils.isUserLoginType("Web") && viewModel.requestForm.isElementOrGridSectionAvailable())
                || (!BundleUtils.isUserLoginType("Web") && viewModel.requestForm.isCommunicatorElementOrGridSectionAvailable())) {
            return;
        }

        // Saves at once as a one-item list, passing -1 in place of a menu item id, so neither the
        // approve nor the deny handling applies.
        ArrayList<HashMap<String, Object>> values = new ArrayList<>();
        values.add(this.otherDetails);
        viewModel.saveRequest(values, -1);
    }

    @Override
    public void onFormValuesChanged(HashMap<String, Object> formValuesMap) {
        this.formValues = formValuesMap;
    }

    @Override
    public void onFormDataCollected(HashMap<String, Object> formDataMap) {
        // Each page that reports adds one map; the buffered subscriber fires once the count
        // reaches the form page count.
        formDataSubject.onNext(formDataMap);
    }

    @Override
    public void navigateToGeneralInfoTab() {
        Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment != null && currentFragment instanceof GeneralInfoFragment && viewModel.newRequest) {
            // on the general info tab of a new request, navigate only when a summary is entered
           if (!TextUtils.isEmpty(((String) formValues.get("summary")))) {
               TabLayout.Tab tab = tabLayout.getTabAt(0);
               tab.select();
           }
        } else {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.select();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model comes first: the base class asks for the toolbar title, which reads it.
        viewModel = ViewModelProviders.of(this).get(AddEditRequestViewModel.class);
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate and before setupContentView, which needs
        // selectedFormName.
        Intent intent = getIntent();
        requestTypeId = intent.getStringExtra("document_id");
        selectedFormName = intent.getStringExtra("selected_form_name");
        requestFormId = intent.getStringExtra("request_form");
        departmentId = intent.getStringExtra("DEPARTMENT_ID");
        showFormMandatory = intent.getBooleanExtra("SHOW_FORM_MANDATORY", false);
        // The dialog stays until loadingLiveData reports false; a second call while it is showing
        // does nothing.
        showProgress();

        viewModel.showFormMandatory = showFormMandatory;

        String action = getIntent().getAction();
        // A missing intent action becomes an empty mode rather than null, so the mode comparison
        // below is safe to call.
        viewModel.screenMode = !TextUtils.isEmpty(action) ? action :  "";

        // get the request details from the shared live data
        HashMap<String, Object> requestDetailsMap = RequestDetailsLiveData.getInstance().getValue();
        // Editability is decided here only when the shared map carries a request; otherwise the
        // view model's own values stand.
        if (requestDetailsMap.containsKey("requestDetails")) {
            viewModel.requestDetails = (RequestDetails) requestDetailsMap.get("requestDetails");
            // READ_ONLY_MODE overrides every permission check below.
            if (!TextUtils.isEmpty(viewModel.screenMode) && viewModel.screenMode.equalsIgnoreCase("READ_ONLY_MODE")) {
                //  read only
                viewModel.editable = false;
            } else {
                boolean hasRecordLock = viewModel.permissions.contains("REQUEST_TRACKER_OUTSIDE_EDIT");
                // hasRecordUnLock and hasRecordLockedEdit both test LOCK_REQUEST_TRACKER_EDIT, so
                // they are always equal.
                boolean hasRecordUnLock = viewModel.permissions.contains("LOCK_REQUEST_TRACKER_EDIT");
                boolean hasRecordEdit = viewModel.permissions.contains("REQUEST_EDIT");
                boolean hasRecordLockedEdit = viewModel.permissions.contains("LOCK_REQUEST_TRACKER_EDIT");

                if (TextUtils.isEmpty(viewModel.requestDetails.getRequestId())) {
                    // new request
                    viewModel.editable = true;
                } else {
                    // This branch applies to a "Web" login without the request_tracker module.
                    boolean mobileRequestList = BundleUtils.isUserLoginType("Web") && !BundleUtils.hasModule("request_tracker");
                    if (mobileRequestList) {
                        // check user can view selected department details or not
                        if (Pref.getInstance().getUsersCanViewDepartmentsIDsListRequest().contains(viewModel.requestDetails.getDepartmentId())) {
                            viewModel.editable = (viewModel.requestDetails.getIsLocked() != 0) ? hasRecordLockedEdit : hasRecordEdit;
                        } else {
                            viewModel.editable = (viewModel.requestDetails.getIsLocked() != 0) ? hasRecordUnLock : hasRecordLock;
                        }
                    } else {
                        // check user have edit permission
                        viewModel.editable = (hasRecordEdit && !TextUtils.isEmpty(viewModel.requestDetails.getRequestId()) && viewModel.requestDetails.getIsLocked() == 0) || (hasRecordLockedEdit && !TextUtils.isEmpty(viewModel.requestDetails.getRequestId()) && viewModel.requestDetails.getIsLocked() == 1) || TextUtils.isEmpty(viewModel.requestDetails.getRequestId());
                    }
                }
            }
        }

        // Publishes the request's unsynced media list to the shared media live data before any
        // page reads it.
        RequestUnSyncMediaLiveData.getInstance().requestUnSyncMediaLiveDataListener.setData(viewModel.requestDetails.getUnSyncMediaList());
        // The local variable shadows the field but holds the same value that was just copied into
        // the view model.
        String departmentId = viewModel.departmentId = this.departmentId;
        viewModel.department = new DepartmentDao().getDepartment(departmentId);
        viewModel.department.getDepartmentName();

        // The form arrives through a callback into the view model; the observer registered next
        // reacts when requestFormLiveData changes.
        new RequestFormRepository(new RequestFormLocalDataSource(), null, null)
                .getSelectedRequestForm(requestFormId, new SelectedRequestFormCallback(viewModel));
        viewModel.requestFormLiveData.observe(this, new RequestFormObserver(this));

        viewModel.requestTypeLiveData.observe(this, new RequestTypeObserver(this));

        // Queried on the background executor and delivered on the main thread.
        new RequestTypeRepository(new RequestTypeLocalDataSource(), null, null).getSelectedRequestType(requestTypeId)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelectedRequestTypeConsumer(viewModel));

        // initially load the request type list
        new RequestTypeRepository(new RequestTypeLocalDataSource(), null, null).getRequestTypesWithDepartmentInfo()
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .subscribe(new RequestTypesConsumer(viewModel));

        new EventDetailsRepository(null, new EventDetailsLocalDataSource(), null)
                .getEvents(null, new EventsCallback(viewModel));

        // setting the priority names to the view model
        Expression priorityExpression = Expression.property("request_tracker").equalTo(Expression.intValue(1));
        new PriorityRepository(new PriorityLocalDataSource(), null, null).getPrioritiesList(priorityExpression)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrioritiesConsumer(viewModel), Throwable::printStackTrace);

        // Reported-via values use greater than 0 rather than equal to 1, so any positive
        // request_tracker value is accepted.
        Expression reportedViaExpression = Expression.property("request_tracker").greaterThan(Expression.intValue(0));
        new ReportedViaRepository(new ReportedViaLocalDataSource(), null, null).getReportedViasList(reportedViaExpression)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReportedViasConsumer(viewModel), Throwable::printStackTrace);

        // setting the handled by users names to the view model
        new UserRepository(null, new UserLocalDataSource(), null).getHandledByUsersList("7")
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandledByUsersConsumer(viewModel));

        // setting the list of departments
        Expression departmentExpression = Expression.property("request_tracker").equalTo(Expression.intValue(1));
        // Both expressions go to getDepartmentsReportingList; the second one adds the communicator
        // property to the request_tracker test.
        Expression requestTrackerExpression = Expression.property("request_tracker").equalTo(Expression.intValue(1));
        Expression communicatorExpression = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), requestTrackerExpression);
        new DepartmentRepository(new DepartmentLocalDataSource(), null, null)
                .getDepartmentsReportingList(departmentExpression, communicatorExpression)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReportingDepartmentsConsumer(viewModel));

        // Built after every load has started, so the views exist by the time the main-thread
        // consumers deliver results.
        setupContentView();

        viewModel.editorEnabledLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEditorEnable) {
                // An enabled editor hides the soft keyboard.
                if (isEditorEnable) {
                    ActivityUtils.hideKeyboard(ActAddEditRequest.this);
                }
            }
        });

        // Assigned after setupContentView; updateFabVisibility reads this list when judging the
        // comments page.
        permissions = AppConfig.getInstance().permissions;
        viewModel.loadingLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // The dialog follows the view model's loading state; showProgress already guards
                // against showing two dialogs.
                if (isLoading) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void showProgress() {
        // Only one dialog exists at a time; calls while it is showing do nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ActAddEditRequest.this);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgress create a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for onNavigateBack before the menu resource is inflated into it.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save, approve and deny share one path. They act only for a primary form, or for a
            // form that has an element or grid section for the current login type.
            case R.id.menu_save_from_layout_activity:
            case R.id.incident_details_menu_approve:
            case R.id.incident_details_menu_deny:
                if (viewModel.requestForm.isPrimary() || (BundleUtils.isUserLoginType("Web") && viewModel.requestForm.isElementOrGridSectionAvailable()) || (!BundleUtils.isUserLoginType("Web") && viewModel.requestForm.isCommunicatorElementOrGridSectionAvailable())) {
                    // every fragment except the data grid publishes its form data for this menu action
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    // Every fragment except GridFragment gets the menu item; data they send back
                    // must arrive after the subject below exists to be counted.
                    for (Fragment fragment : fragmentList) {
                        if (!(fragment instanceof GridFragment)) {
                            fragment.onOptionsItemSelected(item);
                        }
                    }
                    final int pageCount = viewModel.formPageCount;
                    final int menuId = item.getItemId();
                    formDataSubject = PublishSubject.create();
                    // buffer needs a positive count, so formPageCount must be at least 1. Example:
                    // with 3 pages, the third onFormDataCollected call hands a list of three maps
                    // and the menu id to confirmAndSave.
                    formDataSubject.buffer(pageCount).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object values) throws Exception {
                            confirmAndSave((List<HashMap<String, Object>>) values, menuId);
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                }
                break;

            case R.id.menu_change_detect:
                final int pageCount = viewModel.formPageCount;
                changeDetectSubject = PublishSubject.create();
                // The buffered values are ignored here; hasUnsavedChanges inspects the fragments
                // directly once every page has reported.
                changeDetectSubject.buffer(pageCount).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object values) throws Exception {
                        if (!hasUnsavedChanges()) {
                            closeScreen();
                        }
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                break;
        }
        // Every item, including the home button, also reaches the base class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // set the visibility of the save menu item
        MenuItem saveMenu = menu.findItem(R.id.menu_save_from_layout_activity);
        if (saveMenu != null) {
            // Only hides the item; an editable request leaves it as the menu resource sets it.
            if (!viewModel.editable) {
                saveMenu.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getToolbarTitle() {
        if (isExistingRequest()) {
            // show the request no if the request is saved already
            return getResources().getString(R.string.title_request_no) + viewModel.requestDetails.getRequestNo();
        } else if (requestType != null) {
            // show the request type for the new added items
            return requestType.getRequestType();
        } else {
            return "";
        }
    }

    public final boolean hasUnsavedChanges() {
        // Becomes true at the first fragment with changes and stops the loop there. General info
        // uses hasChanges(), while comments and attachments compare their lists to the originals
        // with equals. Fragments of any other type never count.
        boolean isUnNecessarySave = false;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof GeneralInfoFragment && ((GeneralInfoFragment) fragment).hasChanges()) {
                isUnNecessarySave = true;
                break;
            } else if (fragment instanceof RequestCommentFragment) {
                if (!((RequestCommentFragment) fragment).comments.equals(((RequestCommentFragment) fragment).originalComments)) {
                    isUnNecessarySave = true;
                    break;
                }
            } else if (fragment instanceof RequestAttachmentFragment) {
                if (!((RequestAttachmentFragment) fragment).attachments.equals(((RequestAttachmentFragment) fragment).originalAttachments)) {
                    isUnNecessarySave = true;
                    break;
                }
            }
        }
        return isUnNecessarySave;
    }

    public final void closeScreen() {
        ActivityUtils.hideKeyboard(this);
        // The result is RESULT_CANCELED on every close path, including after a save.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void confirmAndSave(final List<HashMap<String, Object>> otherDetailsMap, final int id) {
        // Approve and deny each ask for confirmation before saving, and a negative answer
        // dismisses the dialog without saving. Every other id, such as the save item, saves at
        // once with the collected maps.
        if (id == R.id.incident_details_menu_approve) {
            new ConfirmDialog.ConfirmDialogBuilder(this).setMessage(getString(R.string.request_approve_confirmation_on_details)).setCancelable(true).setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    viewModel.saveRequest(otherDetailsMap, id);
                }

                @Override
                public void onNegativeClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        } else if (id == R.id.incident_details_menu_deny) {
            new ConfirmDialog.ConfirmDialogBuilder(this).setMessage(getString(R.string.request_deny_confirmation_on_details)).setCancelable(true).setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    viewModel.saveRequest(otherDetailsMap, id);
                }

                @Override
                public void onNegativeClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            viewModel.saveRequest(otherDetailsMap, id);
        }
    }
}
