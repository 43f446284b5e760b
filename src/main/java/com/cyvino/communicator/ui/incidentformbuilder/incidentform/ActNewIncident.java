/*
 * Shows one incident form as a row of tabs over a ViewPager: a details page, comment and
 * attachment pages and a summary page, as the layout's sections allow. It also turns the toolbar
 * menu into save, draft, lock, approve, deny, link and history actions. onCreate copies the form
 * layout, department, incident type and incident details out of a shared IncidentDetailLiveData
 * chosen by the intent's documentId, builds an IncidentFormPresenterImpl, makes this activity its
 * context and view, and starts lookup queries whose mappers and observers feed the presenter; the
 * presenter's loadingCounter decides when the single progress dialog opens and closes. Actions
 * that need every section's values create a PublishSubject buffered by sectionCount, so
 * emitMenuResult or emitLockStatus must be called sectionCount times before the mapper and
 * consumer receive one list. Outcomes go back to the caller through setResult with the incident's
 * documentId.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.base.BasePresenter;
import app.main.core.ui.attachment.AttachmentFragment;
import app.main.core.ui.comment.BaseDetailFragment;
import com.cyvino.communicator.base.BaseToolbarActivity;
import app.main.core.ui.incident.form.ChangeFlagsConsumer;
import app.main.core.ui.incident.form.ChangeFlagsMapper;
import app.main.core.ui.incident.form.DepartmentsObserver;
import app.main.core.ui.incident.form.DetailsFragment;
import app.main.core.ui.incident.form.DismissClickListener;
import app.main.core.ui.incident.form.EventMarkerCallback;
import app.main.core.ui.incident.form.FormFragment;
import app.main.core.ui.incident.form.HandledByUsersMapper;
import app.main.core.ui.incident.form.HandledByUsersObserver;
import app.main.core.ui.incident.form.IncidentFormPresenter;
import app.main.core.ui.incident.form.IncidentFormPresenterImpl;
import app.main.core.ui.incident.form.IncidentFormView;
import app.main.core.ui.incident.form.ListChoiceSettingsMapper;
import app.main.core.ui.incident.form.ListChoiceSettingsObserver;
import app.main.core.ui.incident.form.ListChoiceViewModel;
import app.main.core.ui.incident.form.LockSubscribeConsumer;
import app.main.core.ui.incident.form.LockUnlockObserver;
import app.main.core.ui.incident.form.MenuActionConsumer;
import app.main.core.ui.incident.form.MenuActionMapper;
import app.main.core.ui.incident.form.PrioritiesObserver;
import app.main.core.ui.incident.form.ReportedViaMapper;
import app.main.core.ui.incident.form.ReportedViaObserver;
import app.main.core.ui.incident.form.ResolutionsMapper;
import app.main.core.ui.incident.form.ResolutionsObserver;
import app.main.core.ui.incident.form.SaveConfirmClickListener;
import app.main.core.ui.incident.form.SaveValuesConsumer;
import app.main.core.ui.incident.form.SaveValuesMapper;
import com.cyvino.communicator.ui.incidentHistory.ActIncidentHistory;
import com.cyvino.communicator.ui.linkTo.ActLinkToList;
import com.cyvino.communicator.ui.linkTo.LinkRecordStore;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.RxBus;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import app.main.core.widget.dialog.SaveDraftDialog;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.adapters.TaskPagerAdapter;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.DepartmentRepository;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.EventMarkerLocalDataSource;
import com.cyvino.communicator.data.eventMarker.EventMarkerRepository;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsLocalDataSource;
import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsRepository;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.priority.PriorityLocalDataSource;
import com.cyvino.communicator.data.priority.PriorityRepository;
import com.cyvino.communicator.data.reportedVia.ReportedViaLocalDataSource;
import com.cyvino.communicator.data.reportedVia.ReportedViaRepository;
import com.cyvino.communicator.data.resolution.ResolutionLocalDataSource;
import com.cyvino.communicator.data.resolution.ResolutionRepository;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's IncidentFormView and as the callback target of the comment, attachment
 * and form fragments; almost every presenter call goes through a cast to
 * IncidentFormPresenterImpl, so the presenter must be that class.
 */
public class ActNewIncident extends BaseToolbarActivity implements IncidentFormView, BaseDetailFragment.Callbacks, AttachmentFragment.Callbacks, FormFragment.Callbacks {

    /**
     * Created in onCreate from the fields loadFromIntent filled; null before that, and its view
     * field is cleared in onDestroy.
     */
    public IncidentFormPresenter presenter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Set to 1 only when the user picks save-draft in the draft dialog; passed to saveIncident
     * and, when 1, returned to the caller as the is_draft extra.
     */
    public int draftFlag = 0;
    public IncidentFormLayout formLayout;
    public Department department = null;
    public IncidentType incidentType = null;
    /**
     * incidentDetails comes from the shared live data map; savedIncidentDetails is the copy read
     * back from the Couchbase document with the same document id, or null when no such document
     * exists.
     */
    public IncidentDetails incidentDetails = null, savedIncidentDetails = null;
    public boolean showFormMandatory = false;
    /**
     * Filled by the setter callbacks; summaryValues is read by selectFirstTab, and formResult
     * holds the last map passed to onFormSubmitted.
     */
    public HashMap<String, Object> elementValues = new HashMap<>(), formResult = new HashMap<>(), summaryValues = new HashMap<>();
    /**
     * Gets one flag per recordChangeFlag call plus one from onIncidentSaved; a single true
     * anywhere makes the isChanged extra true.
     */
    public ArrayList<Boolean> changeFlags = new ArrayList<>();
    public LinearLayout limitedInfoBanner;
    public ImageView closeBannerImage;
    /**
     * Number of section values a buffered subject waits for before it emits; set through
     * setSectionCount and kept across recreation under the SECTION_COUNT key.
     */
    public int sectionCount;
    public IncidentDetailLiveData incidentDetailLiveData;
    /**
     * When this equals READ_ONLY_MODE the presenter runs in read-only mode, and that flag also
     * reaches the details page as IS_FROM_SYNC_STATUS.
     */
    public String intentAction;
    public ArrayList<String> permissions = new ArrayList<>();
    public Menu menu;
    public ListChoiceViewModel listChoiceViewModel;
    public FloatingActionButton fab;
    /**
     * Non-null exactly while the loading dialog is open; showProgressDialog and hideProgressDialog
     * use the null check to avoid a second dialog or a second dismiss.
     */
    public FormChangeTracker progressDialog;
    /**
     * Both subjects are replaced by a fresh one for each menu action that gathers section values;
     * emitMenuResult and emitLockStatus push into whichever is current.
     */
    public PublishSubject<HashMap<String, Object>> menuActionSubject;
    public PublishSubject<Boolean> lockStatusSubject;
    public CompositeDisposable disposables = new CompositeDisposable();
    public EventDetails eventDetails;
    /**
     * Read when the activity object is built, before onCreate, because loadFromIntent uses it to
     * load the stored incident and event documents.
     */
    public Database couchDatabase = CouchDataBaseManager.getInstance().getDatabase();

    /**
     * The documentId extra picks the IncidentDetailLiveData instance that loadFromIntent reads,
     * and onCreate's fields come from that live data's map, so it must already hold a map for the
     * same id.
     */
    public static Intent createIntent(Context context, boolean showFormMandatory, String uri) {
        Intent intent = new Intent(context, ActNewIncident.class);
        intent.putExtra("SHOW_FORM_MANDATORY", showFormMandatory);
        intent.putExtra("documentId", uri);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the fields before super.onCreate; setupContentView, getToolbarTitle and S4 all
        // read incidentDetails, formLayout or incidentType.
        loadFromIntent(getIntent());
        super.onCreate(savedInstanceState);
        // Any of these may be null when the live data map lacked the matching key; the presenter
        // gets them exactly as loadFromIntent left them.
        presenter = new IncidentFormPresenterImpl(formLayout, department, incidentType, incidentDetails, showFormMandatory, savedIncidentDetails, eventDetails);
        IncidentFormPresenterImpl formPresenter = (IncidentFormPresenterImpl) presenter;
        // TextUtils.equals accepts a null action, which gives false and keeps the form in its
        // normal mode.
        formPresenter.readOnlyMode = TextUtils.equals(intentAction, "READ_ONLY_MODE");
        ((BasePresenter) presenter).context = this;
        ((BasePresenter) presenter).view = this;

        // Opens the shared loading count: going from 0 to 1 shows the dialog. hideLoading hides it
        // whenever a decrement leaves the count below 2, so from 2 a single decrement to 1 already
        // hides it.
        if (formPresenter.loadingCounter.incrementAndGet() == 1) {
            ((IncidentFormView) formPresenter.view).showProgressDialog();
        }

        // Load the lookup data used by the form
        RxBus.instance = null;
        // The static RxBus instance is cleared just before this, and hideProgressDialog later
        // posts through RxBus.getInstance(). In this chain the mapper sits before subscribeOn and
        // observeOn, so it runs on the background executor and only the observer runs on the main
        // thread.
        new ListChoiceSettingsRepository(null, new ListChoiceSettingsLocalDataSource(), null)
                .getListChoiceSettings("", null).map(new ListChoiceSettingsMapper(formPresenter))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListChoiceSettingsObserver(formPresenter));
        // The event marker lookup reports through a callback, not a stream; eventDetails is null
        // here if loadFromIntent found neither a map entry nor a stored event document.
        new EventMarkerRepository(new EventMarkerLocalDataSource(), null, null, null, null)
                .getEventMarker(null, new EventMarkerCallback(formPresenter), formPresenter.eventDetails);
        // Only priorities whose ims property equals 1 are listed.
        Expression priorityFilter = Expression.property("ims").equalTo(Expression.intValue(1));
        new PriorityRepository(new PriorityLocalDataSource(), null, null).getPrioritiesList(priorityFilter)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrioritiesObserver(formPresenter));
        // Resolutions are limited to a one-element list holding the selected facility id. Here
        // observeOn comes before map, so ResolutionsMapper runs on the main thread, unlike the
        // other mappers.
        new ResolutionRepository(new ResolutionLocalDataSource(), null, null)
                .getResolutions("", new ArrayList<>(Arrays.asList(new String[]{BundleUtils.getSelectedFacilityId()})), false, null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread())
                .map(new ResolutionsMapper(formPresenter)).subscribe(new ResolutionsObserver(formPresenter));
        // Reported-via entries need ims greater than 0, so 1, 2 and up pass and 0 does not. Both
        // the mapper and the observer run on the background executor, not on the main thread.
        Expression reportedViaFilter = Expression.property("ims").greaterThan(Expression.intValue(0));
        new ReportedViaRepository(new ReportedViaLocalDataSource(), null, null).getReportedViasList(reportedViaFilter)
                .map(new ReportedViaMapper(formPresenter)).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new ReportedViaObserver(formPresenter));
        // Handled-by users are requested with the argument "5"; as with reported-via, the observer
        // runs off the main thread.
        new UserRepository(null, new UserLocalDataSource(), null).getHandledByUsersList("5")
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).map(new HandledByUsersMapper(formPresenter))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new HandledByUsersObserver(formPresenter));
        // Departments and the reporting list both require ims equal to 1; the communicator filter
        // adds a condition that BundleUtils.andPropertyEquals builds from the communicator
        // property, the value 1 and reportingFilter.
        Expression departmentFilter = Expression.property("ims").equalTo(Expression.intValue(1));
        Expression reportingFilter = Expression.property("ims").equalTo(Expression.intValue(1));
        Expression communicatorFilter = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), reportingFilter);
        new DepartmentRepository(new DepartmentLocalDataSource(), null, null)
                .getDepartmentsReportingList(departmentFilter, communicatorFilter)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DepartmentsObserver(formPresenter));
        formPresenter.permissions = AppConfig.getInstance().permissions;

        // Build the tabs for the details, comment, attachment and summary sections
        if (!formPresenter.formLayout.isPrimary()
                && (!BundleUtils.isUserLoginType("Web") || !formPresenter.formLayout.isElementOrGridSectionAvailable())
                && (BundleUtils.isUserLoginType("Web") || !formPresenter.formLayout.isCommunicatorElementOrGridSectionAvailable())) {
            // Reached for a non-primary layout with no element or grid section for the login type:
            // isElementOrGridSectionAvailable decides for Web users,
            // isCommunicatorElementOrGridSectionAvailable for others. No details page is built, so
            // the loading count raised above is lowered here and the dialog closes.
            if (formPresenter.loadingCounter.decrementAndGet() < 2) {
                ((IncidentFormView) formPresenter.view).hideProgressDialog();
            }
        } else {
            // Layouts that have a details page get a DetailsFragment whose arguments carry the
            // form data, the original and current details, the layout and the mode flags; in this
            // branch the loading count stays raised.
            boolean editable = formPresenter.isEditable();
            Bundle arguments = new Bundle();
            arguments.putSerializable(FormData.DOCUMENT_TYPE, formPresenter.formData);
            arguments.putSerializable("mOriginalDetails", formPresenter.originalDetails);
            arguments.putSerializable("incidentDetails", formPresenter.incidentDetails);
            arguments.putSerializable("incident_form", formPresenter.formLayout);
            arguments.putBoolean("SHOW_FORM_MANDATORY", formPresenter.showFormMandatory);
            arguments.putBoolean("READ_WRITE_MODE", editable);
            arguments.putBoolean("IS_FROM_SYNC_STATUS", formPresenter.readOnlyMode);
            arguments.putString("documentId", formPresenter.documentId);
            Fragment detailsFragment = new DetailsFragment();
            detailsFragment.setArguments(arguments);
            // Fragments and tabs are added in step, so tab i and the fragment at index i of the
            // presenter's list describe the same page once setFragments hands the list to the
            // pager.
            formPresenter.fragments.add(detailsFragment);
            ((IncidentFormView) formPresenter.view).addDetailsTabDefault();
        }
        // Sections are visited in layout order, so comment, attachment and summary pages follow
        // the order of their sections, after the details page if there is one.
        List<FormSection> formSections = formPresenter.formLayout.getFormData();
        boolean fromWeb = BundleUtils.isUserLoginType("Web");
        // Declared outside the loop, but set again for each comment section from that section's
        // own mobile display flag.
        boolean commentsEnabled = false;
        for (FormSection section : formSections) {
            if (TextUtils.equals(section.getType(), "commentSection")) {
                // The section id is recorded even when no comment page is made, and a later
                // comment section overwrites an earlier one.
                formPresenter.commentSectionId = section.getId();
                // Web users always see comment sections; other users see them only when the
                // section's isFieldCommunicatorOption flag is set.
                commentsEnabled = fromWeb || section.isFieldCommunicatorOption();
                // A new incident (empty id) needs COMMENT_ADD; a stored one needs any of
                // COMMENT_VIEW, COMMENT_ADD, COMMENT_EDIT or COMMENT_DELETE. A user holding only
                // COMMENT_VIEW gets the page on a stored incident but not on a new one.
                if (commentsEnabled && (TextUtils.isEmpty(formPresenter.incidentDetails.getId())
                        ? formPresenter.permissions.contains("COMMENT_ADD")
                        : formPresenter.permissions.contains("COMMENT_VIEW") || formPresenter.permissions.contains("COMMENT_ADD")
                        || formPresenter.permissions.contains("COMMENT_EDIT") || formPresenter.permissions.contains("COMMENT_DELETE"))) {
                    String fieldName = section.getFieldName();
                    String commentSectionId = formPresenter.commentSectionId;
                    ArrayList comments = new ArrayList<>();
                    // Current comments come from the form data's other map under the section id;
                    // without that entry the page starts with an empty list.
                    if (formPresenter.formData != null && !TextUtils.isEmpty(formPresenter.commentSectionId)
                            && formPresenter.formData.getOther().containsKey(formPresenter.commentSectionId)) {
                        comments = (ArrayList) formPresenter.formData.getOther().get(formPresenter.commentSectionId);
                    }
                    ArrayList originalComments = new ArrayList<>();
                    // The originals come from originalDetails under the same id; hasUnsavedChanges
                    // compares the two lists with equals, so two empty lists count as unchanged.
                    if (formPresenter.originalDetails != null && !TextUtils.isEmpty(formPresenter.commentSectionId)
                            && formPresenter.originalDetails.containsKey(formPresenter.commentSectionId)) {
                        originalComments = (ArrayList) formPresenter.originalDetails.get(formPresenter.commentSectionId);
                    }
                    boolean editable = formPresenter.isEditable();
                    Bundle arguments = BundleUtils.bundleOf("comment_field_name", fieldName, "comment_field_id", commentSectionId);
                    arguments.putBoolean("READ_WRITE_MODE", editable);
                    // The comment lists go in through the constructor; the arguments bundle
                    // carries only the field name, the id and the edit mode.
                    Fragment commentFragment = new BaseDetailFragment(comments, originalComments);
                    commentFragment.setArguments(arguments);
                    formPresenter.fragments.add(commentFragment);
                    ((IncidentFormView) formPresenter.view).addTabWithTitle(section.getFieldName());
                }
            }
            if (TextUtils.equals(section.getType(), "attachmentSection")) {
                // As with comments, the id is recorded even when no attachment page is built.
                formPresenter.attachmentSectionId = section.getId();
                boolean canUpload = formPresenter.permissions.contains("COMM_TAKE_PHOTOS") || formPresenter.permissions.contains("COMM_VIDEO_UPLOAD")
                        || formPresenter.permissions.contains("COMM_AUDIO_UPLOAD") || formPresenter.permissions.contains("COMM_FILE_UPLOAD");
                // && binds tighter than ||, so the page appears when the user can upload, or when
                // the incident is stored and already has at least one attachment metadata entry. A
                // user with no upload permission gets no page on a new incident.
                if (canUpload || !TextUtils.isEmpty(formPresenter.incidentDetails.getId()) && formPresenter.getAttachmentMetadata().size() > 0) {
                    HashMap<String, Object> attachmentData = new HashMap<>();
                    attachmentData.put("elementName", section.getFieldName());
                    attachmentData.put("elementId", formPresenter.attachmentSectionId);
                    attachmentData.put("elementType", "attachmentSection");
                    attachmentData.put("documentTypeLabel", formPresenter.documentTypeLabel);
                    attachmentData.put("attachmentMetadata", formPresenter.getAttachmentMetadata());
                    ArrayList originalAttachments = new ArrayList<>();
                    if (formPresenter.originalDetails != null && !TextUtils.isEmpty(formPresenter.attachmentSectionId)
                            && formPresenter.originalDetails.containsKey(formPresenter.attachmentSectionId)) {
                        originalAttachments = (ArrayList) formPresenter.originalDetails.get(formPresenter.attachmentSectionId);
                    }
                    // Original attachments come from originalDetails under the section id and are
                    // empty when absent; hasUnsavedChanges compares the fragment's attachments
                    // against its originalAttachments.
                    attachmentData.put("attachmentOriginaldata", originalAttachments);
                    attachmentData.put("unSyncMediaList", new ArrayList<>());
                    attachmentData.put("isEditable", formPresenter.isEditable());
                    attachmentData.put("isStartedFromOneForth", Boolean.FALSE);
                    attachmentData.put("DOCUMENT_ID", formPresenter.incidentDetails.getDocumentId());
                    attachmentData.put("baseMediaUrl", AppUtils.getMediaBaseUrl("/Ims/Incident/"));
                    // The map is handed over through the DueDataHolder singleton's listener; the
                    // AttachmentFragment itself is created without arguments.
                    DueDataHolder.getInstance().listener.setValue(attachmentData);
                    formPresenter.fragments.add(new AttachmentFragment());
                    ((IncidentFormView) formPresenter.view).addAttachmentTab(section.getFieldName());
                }
            }
            // Summary pages are looked for only in element sections of a primary layout.
            if (formPresenter.formLayout.isPrimary() && TextUtils.equals(section.getType(), "elementSection")) {
                for (FormElement element : section.getFormElements()) {
                    // The summary element is recognised by a fieldKey entry of "summary"; elements
                    // without a fieldKey are skipped.
                    Object fieldKey = element.getAdditionalProperties().get("fieldKey");
                    if (fieldKey != null && TextUtils.equals(fieldKey.toString(), "summary")) {
                        // Both summary flags are stored on the presenter whether or not a summary
                        // page is added.
                        formPresenter.summaryRequired = element.isFieldRequiredOption();
                        formPresenter.summaryOnCommunicator = element.isFieldCommunicatorOption();
                        // For non-Web users the page exists only when the element's communicator
                        // option is set; either way the loop stops at the first summary element of
                        // the section.
                        if (!fromWeb) {
                            if (element.isFieldCommunicatorOption()) {
                                formPresenter.fragments.add(FormFragment.newInstance(formPresenter.getSummaryValues(),
                                        formPresenter.getOriginalSummaryValues(), formPresenter.summaryRequired, formPresenter.isEditable()));
                                ((IncidentFormView) formPresenter.view).addDetailsTab(element.getFieldLabel());
                            }
                            break;
                        }
                        // Web users always get a summary page, labelled with the element's field
                        // label.
                        formPresenter.fragments.add(FormFragment.newInstance(formPresenter.getSummaryValues(),
                                formPresenter.getOriginalSummaryValues(), formPresenter.summaryRequired, formPresenter.isEditable()));
                        ((IncidentFormView) formPresenter.view).addDetailsTab(element.getFieldLabel());
                        break;
                    }
                }
            }
        }
        ((IncidentFormView) formPresenter.view).setFragments(formPresenter.fragments);

        formLayout.getFormLayoutName();
        // formId becomes primary_form for a primary layout, otherwise the $oid value of the
        // layout's id.
        formId = formLayout.isPrimary() ? "primary_form" : formLayout.getId().get$oid();
        // Captured once here and returned unchanged by getUnSyncMediaList.
        unSyncMediaList = incidentDetails.getUnSyncMediaList();
        // The activity's own permission list is set only now, after every tab was decided from the
        // presenter's copy.
        permissions = AppConfig.getInstance().permissions;
    }

    /**
     * Disposes the activity's own subscriptions, clears the presenter's view field, then lets the
     * presenter unsubscribe.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        ((BasePresenter) presenter).view = null;
        ((IncidentFormPresenterImpl) presenter).unsubscribe();
    }

    /**
     * Builds the toolbar, pager, tab strip, banner and action button; it reads incidentDetails,
     * formLayout and incidentType, so those fields must already be loaded.
     */
    @Override
    public void setupContentView() {

        setContentView(R.layout.activity_new_incident);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is set only when getToolbarTitle returns non-empty text; otherwise the
            // action bar keeps its default.
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            }

            // S4 is non-null only when the incident has more than one form, so single-form
            // incidents show no subtitle.
            if (!TextUtils.isEmpty(S4())) {
                getSupportActionBar().setSubtitle(S4());
            }
        }

        viewPager = (ViewPager) findViewById(R.id.viewPagerActNewIncident);
        // Pages up to three positions from the current one are kept alive, so a form with at most
        // four tabs never has a page released while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutNewIncident);

        limitedInfoBanner = findViewById(R.id.llLimitedInfoBanner);
        // The limited-information banner appears when the incident belongs to an event other than
        // the one selected in preferences; the comparison ignores case.
        if (incidentDetails != null && !incidentDetails.getEventId().equalsIgnoreCase(Pref.getInstance().getSelectedEventID())) {
            limitedInfoBanner.setVisibility(View.VISIBLE);
        } else {
            limitedInfoBanner.setVisibility(View.GONE);
        }
        closeBannerImage = findViewById(R.id.imgCloseBanner);
        // Closing only hides the banner on this screen; nothing is stored.
        closeBannerImage.setOnClickListener(view -> limitedInfoBanner.setVisibility(View.GONE));

        fab = findViewById(R.id.fabAddEditAction);
        // The first listener keeps the tab indicator in step with swipes; the second re-evaluates
        // the action button on every selection and scroll step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshFabVisibility(ActNewIncident.this);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                refreshFabVisibility(ActNewIncident.this);
            }
        });
        // Tab taps move the pager, which completes the two-way link with the page listener above.
        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Decides the action button from the fragment at the pager's current index in the fragment
     * manager's list, so it relies on that list being in page order. Comment pages need edit
     * rights plus COMMENT_ADD, attachment pages need edit rights plus any upload permission, and
     * every other page hides the button. Any exception, such as an index past the end of the list,
     * is printed and the method returns.
     */
    public static void refreshFabVisibility(ActNewIncident activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().getFragments().get(activity.viewPager.getCurrentItem());
            if(fragment instanceof BaseDetailFragment ) {
                activity.fab.setVisibility(((IncidentFormPresenterImpl) activity.presenter).isEditable() && activity.permissions.contains("COMMENT_ADD") ? View.VISIBLE : View.INVISIBLE);
            } else if(fragment instanceof AttachmentFragment) {
                boolean flag = activity.permissions.contains("COMM_TAKE_PHOTOS") || activity.permissions.contains("COMM_VIDEO_UPLOAD")
                        || activity.permissions.contains("COMM_AUDIO_UPLOAD") || activity.permissions.contains("COMM_FILE_UPLOAD");
                activity.fab.setVisibility(((IncidentFormPresenterImpl) activity.presenter).isEditable() && flag ? View.VISIBLE : View.INVISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's layout space.
                activity.fab.setVisibility(View.INVISIBLE);
            }
            if (activity.fab.getVisibility() == View.VISIBLE) {
                // A shown button is moved back to its laid-out position by clearing any vertical
                // translation.
                activity.fab.setTranslationY(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the layout name as a subtitle only for incidents with more than one form; with a
     * form count of 1 it returns null.
     */
    public String S4() {
        if (incidentDetails.getFormCount() > 1 ) {
            return formLayout.getFormLayoutName();
        } else {
            return null;
        }
    }

    /**
     * The documentId extra selects the shared live data. Each object is copied only when its key
     * is in the map, so a missing key leaves the field at its previous value, usually null.
     */
    public final void loadFromIntent(Intent intent) {
        if(intent != null && intent.hasExtra("documentId")) {
            incidentDetailLiveData = IncidentDetailLiveData.getInstance(intent.getStringExtra("documentId"));
        }
        HashMap<String, Object> hashMap = incidentDetailLiveData.getValue();
        if(hashMap != null){
            if(hashMap.containsKey("incident_form")) formLayout = (IncidentFormLayout) hashMap.get("incident_form");

            if(hashMap.containsKey("department")) department = (Department) hashMap.get("department");

            if(hashMap.containsKey("incidentType")) incidentType = (IncidentType) hashMap.get("incidentType");

            if(hashMap.containsKey("incidentDetails")) incidentDetails = (IncidentDetails) hashMap.get("incidentDetails");

            // Event details fall back to the stored event document whose id AppUtils.getDocumentId
            // builds from eventDetails and the incident's event id; that fallback reads
            // incidentDetails, so the incidentDetails key must be present whenever eventDetails is
            // absent.
            if(hashMap.containsKey("eventDetails")) {
                eventDetails = (EventDetails) hashMap.get("eventDetails");
            } else {
                Document eventDoc = couchDatabase.getDocument(AppUtils.getDocumentId("eventDetails", incidentDetails.getEventId()));
                // Deserialisation ignores properties that EventDetails lacks; with no stored
                // document eventDetails stays null.
                if(eventDoc != null)
                    eventDetails = BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, eventDoc, EventDetails.class);
            }
        }
        // The mandatory flag keeps its default of false when the extra is missing.
        if(intent != null && intent.hasExtra("SHOW_FORM_MANDATORY")) showFormMandatory = intent.getBooleanExtra("SHOW_FORM_MANDATORY", false);
        // Read from the activity's current intent, not from the parameter.
        intentAction = getIntent().getAction();

        if(incidentDetails != null){
            // The stored copy of the same incident, if any, becomes savedIncidentDetails; here too
            // deserialisation ignores unknown properties.
            Document doc = couchDatabase.getDocument(incidentDetails.getDocumentId());
            if(doc != null) savedIncidentDetails = BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, doc, IncidentDetails.class);
        }
    }

    @Override
    public void setFragments(List<Fragment> fragments) {
        // Each call installs a new adapter, replacing any pages set before.
        viewPager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Uses an activity-scoped ViewModel, so any fragment that asks this activity's provider for
     * ListChoiceViewModel reads the same settings.
     */
    @Override
    public void setListChoiceSettings(ListChoiceSettings listChoiceSettings) {
        listChoiceViewModel = ViewModelProviders.of(this).get(ListChoiceViewModel.class);
        listChoiceViewModel.listChoiceSettings.setValue(listChoiceSettings);
    }

    /**
     * Needs listChoiceViewModel, which only setListChoiceSettings assigns; called before it, this
     * finds the field null.
     */
    @Override
    public void setListChoice(ListChoice listChoice) {
        listChoiceViewModel.listChoice.setValue(listChoice);
    }

    /**
     * Keeps the menu so handleBackNavigation and the draft dialog can fire menu actions through
     * performIdentifierAction.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveMenu = menu.findItem(R.id.menu_save_from_layout_activity);
        // The save item is checked for null and shows only while the presenter reports the form
        // editable.
        if (saveMenu != null)
            saveMenu.setVisible(((IncidentFormPresenterImpl) presenter).isEditable());
        // A stored incident has a history.
        menu.findItem(R.id.incident_details_menu_history).setVisible(incidentDetails != null && !TextUtils.isEmpty(incidentDetails.getId()));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The count is restored only when the key was saved; otherwise sectionCount keeps its
        // current value.
        if (savedInstanceState.containsKey("SECTION_COUNT")) {
            sectionCount = savedInstanceState.getInt("SECTION_COUNT");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the buffer size across recreation, since a new activity would otherwise start at
        // 0.
        outState.putInt("SECTION_COUNT", sectionCount);
    }

    /**
     * Every branch except the locked-incident path falls through to the superclass call at the
     * end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_change_detect: {
                // Section answers are gathered only for a primary layout or one with element or
                // grid sections for the login type; any other form is checked directly through
                // hasUnsavedChanges.
                if(formLayout.isPrimary() || (BundleUtils.isUserLoginType("Web") && formLayout.isElementOrGridSectionAvailable()) || (!BundleUtils.isUserLoginType("Web") && formLayout.isCommunicatorElementOrGridSectionAvailable())) {
                    int totalCount = sectionCount;
                    // A fresh subject gathers exactly sectionCount lock-status booleans into one
                    // list for ChangeFlagsMapper; with sectionCount 3, three emitLockStatus calls
                    // produce one list of three flags. RxJava's buffer rejects a count of 0, so
                    // sectionCount must already be positive here.
                    lockStatusSubject = PublishSubject.create();
                    lockStatusSubject.buffer(totalCount).map(new ChangeFlagsMapper(this))
                            .subscribe(new ChangeFlagsConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                } else {
                    // With unsaved changes the user is asked before leaving; with none the
                    // activity closes at once with a cancelled result that carries the document
                    // id.
                    if (hasUnsavedChanges()) {
                        showDiscardDialog();
                    } else {
                        finishWithResult();
                    }
                }
                }break;
            // Save and save-as-draft share one path; draftFlag, which only the draft dialog sets,
            // tells them apart later.
            case R.id.menu_save_from_layout_activity:
            case R.id.menu_save_from_draft_layout_activity:
                // Every fragment except DetailsFragment is told of the item before the new subject
                // exists.
                notifyFragmentsMenuItem(item);
                // Forms without element or grid sections for this login type make no subject here;
                // onFormSubmitted saves those directly.
                if(formLayout.isPrimary() || (BundleUtils.isUserLoginType("Web") && formLayout.isElementOrGridSectionAvailable()) || (!BundleUtils.isUserLoginType("Web") && formLayout.isCommunicatorElementOrGridSectionAvailable())) {
                    int totalCount = sectionCount;
                    final int menuItemId = item.getItemId();
                    menuActionSubject = PublishSubject.create();
                    // SaveValuesConsumer is given the item id along with the buffered list once
                    // sectionCount value maps arrive through emitMenuResult.
                    menuActionSubject.buffer(totalCount).map(new SaveValuesMapper(this)).subscribe(new SaveValuesConsumer(this, menuItemId), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                } else break;
                break;
            // Approve and deny always gather section values; lockOrReviewIncident maps these items
            // to lock status 2 and 3.
            case R.id.incident_details_menu_approve:
            case R.id.incident_details_menu_deny:
                notifyFragmentsMenuItem(item);
                subscribeMenuAction(item);
                break;
            case R.id.incident_details_menu_lock:
                // An unlocked (0) incident gathers section values before locking. A locked (1)
                // incident goes straight to updateLockStatus with no values and skips the
                // superclass call, and any other lock value does nothing.
                if (incidentDetails.getIsLocked() == 0) {
                    notifyFragmentsMenuItem(item);
                    subscribeMenuAction(item);
                } else if (incidentDetails.getIsLocked() == 1) {
                    ((IncidentFormPresenterImpl) presenter).updateLockStatus(incidentDetails.getId(), incidentDetails.getIsLocked(), null);
                    return true;
                }
                break;
            case R.id.incident_details_menu_link:
                // The event's $oid is sent only when event details were loaded; otherwise EVENT_ID
                // is null.
                String eventDocId = null;
                if(eventDetails != null) {
                    eventDocId = eventDetails.getId().get$oid();
                }
                // The current links are placed in LinkRecordStore under the incident id for the
                // link screen, and request code 4001 brings the result back to onActivityResult.
                LinkRecordStore.getInstance(incidentDetails.getId()).listener.setData(incidentDetails.getLinkedTo());
                String incidentId = incidentDetails.getId();
                Intent intent = new Intent(this, ActLinkToList.class);
                intent.putExtra("ID", incidentId);
                intent.putExtra("EVENT_ID", eventDocId);
                startActivityForResult(intent, 4001);
                break;
            case R.id.incident_details_menu_history:
                startActivity(new Intent(this, ActIncidentHistory.class).putExtra("documentId", incidentDetails.getDocumentId()));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Buffers the same way as the save path, but the list goes to MenuActionMapper and to
     * MenuActionConsumer, which also gets the chosen item.
     */
    @SuppressLint("CheckResult")
    public final void subscribeMenuAction(final MenuItem item) {
        int totalCount = sectionCount;
        menuActionSubject = PublishSubject.create();
        menuActionSubject.buffer(totalCount).map(new MenuActionMapper(this))
                .subscribe(new MenuActionConsumer(this, item), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    /**
     * Details pages are skipped; each other attached fragment gets the item through its own
     * onOptionsItemSelected, and the return value is ignored.
     */
    public final void notifyFragmentsMenuItem(MenuItem menuItem) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof DetailsFragment)) {
                fragment.onOptionsItemSelected(menuItem);
            }
        }
    }

    /**
     * Returns true at the first changed page: a form page reporting changes, or a comment or
     * attachment page whose current list no longer equals its original. Pages of other types never
     * count.
     */
    public final boolean hasUnsavedChanges() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormFragment && ((FormFragment) fragment).hasChanges()) {
                return true;
            }
            if (fragment instanceof BaseDetailFragment) {
                BaseDetailFragment commentFragment = (BaseDetailFragment) fragment;
                if (!commentFragment.comments.equals(commentFragment.originalComments)) {
                    return true;
                }
            }
            if (fragment instanceof AttachmentFragment) {
                AttachmentFragment attachmentFragment = (AttachmentFragment) fragment;
                if (!attachmentFragment.attachments.equals(attachmentFragment.originalAttachments)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing is sent unless the presenter accepts the list. Lock passes the incident's current
     * status value, approve sends 2, deny sends 3, and other items do nothing.
     */
    public final void lockOrReviewIncident(MenuItem item, List<HashMap<String, Object>> list) {
        if (((IncidentFormPresenterImpl) presenter).isValid(list)) {
            if (item.getItemId() == R.id.incident_details_menu_lock)
                ((IncidentFormPresenterImpl) presenter).updateLockStatus(incidentDetails.getId(), incidentDetails.getIsLocked(), list);
            else if (item.getItemId() == R.id.incident_details_menu_approve)
                ((IncidentFormPresenterImpl) presenter).updateLockStatus(incidentDetails.getId(), 2, list);
            else if (item.getItemId() == R.id.incident_details_menu_deny)
                ((IncidentFormPresenterImpl) presenter).updateLockStatus(incidentDetails.getId(), 3, list);
        } else {
            // The message names the field that the presenter reports missing after the failed
            // check.
            showMessage(getString(R.string.validation_msg_please_select_field_name) + " " + ((IncidentFormPresenterImpl) presenter).getMissingFieldName());
        }
    }

    /**
     * Confirming closes the activity without calling setResult, so unlike finishWithResult the
     * caller gets no documentId extra; the negative button leaves the form open.
     */
    public final void showDiscardDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(getString(R.string.msg_back_pressed_create_incident_screen));
        builder.cancelable = true;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
                ActivityUtils.hideKeyboard(ActNewIncident.this);
                finish();
            }
        };
        builder.show();
    }

    /**
     * Returns RESULT_CANCELED but still carries the document id.
     */
    public final void finishWithResult(){
        ActivityUtils.hideKeyboard(this);
        setResult(RESULT_CANCELED, new Intent().putExtra("documentId", incidentDetails.getDocumentId()));
        finish();
    }

    @Override
    public void setElementValues(HashMap<String, Object> elementValues) {
        this.elementValues = elementValues;
    }

    @Override
    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    /**
     * The result is always stored. Only forms without element or grid sections for this login type
     * save here, as a one-item list with the current draftFlag; forms with such sections get their
     * buffered save subject from onOptionsItemSelected.
     */
    @Override
    public void onFormSubmitted(HashMap<String, Object> formResult) {
        this.formResult = formResult;
        if ((BundleUtils.isUserLoginType("Web") && formLayout.isElementOrGridSectionAvailable()) || (!BundleUtils.isUserLoginType("Web") && formLayout.isCommunicatorElementOrGridSectionAvailable())) {
        } else {
            ArrayList<HashMap<String, Object>> formElementValues = new ArrayList();
            formElementValues.add(this.formResult);
            ((IncidentFormPresenterImpl) presenter).saveIncident(formElementValues, draftFlag);
        }
    }

    /**
     * Each call counts toward the current buffer; with sectionCount 2 the second call releases a
     * list of both maps. Called before any menu action created the subject, it finds the field
     * null.
     */
    @Override
    public void emitMenuResult(HashMap<String, Object> elementValues) {
        menuActionSubject.onNext(elementValues);
    }

    /**
     * Feeds the change-detection buffer that menu_change_detect creates, under the same null
     * precondition.
     */
    @Override
    public void emitLockStatus(boolean isLocked) {
        lockStatusSubject.onNext(isLocked);
    }

    /**
     * An incident counts as stored when its id is non-empty; null and empty both mean new.
     */
    @Override
    public boolean isExistingIncident() {
        return !TextUtils.isEmpty(incidentDetails.getId());
    }

    /**
     * Only the call that lifts the shared count from 0 to 1 opens the dialog; later calls only
     * count.
     */
    @Override
    public void showLoading() {
        IncidentFormPresenterImpl formPresenter = (IncidentFormPresenterImpl) presenter;
        if (formPresenter.loadingCounter.incrementAndGet() == 1) {
            ((IncidentFormView) formPresenter.view).showProgressDialog();
        }
    }

    /**
     * A second call while a dialog is open does nothing.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new FormChangeTracker(this);
            progressDialog.show();
        }
    }

    /**
     * Hides once the count drops below 2: with three loads pending, the dialog closes when the
     * count falls from 2 to 1, not when it reaches 0.
     */
    @Override
    public void hideLoading() {
        IncidentFormPresenterImpl formPresenter = (IncidentFormPresenterImpl) presenter;
        if (formPresenter.loadingCounter.decrementAndGet() < 2) {
            ((IncidentFormView) formPresenter.view).hideProgressDialog();
        }
    }

    /**
     * The SHOW_FORM_MANDATORY event is posted only when a dialog was actually open, so repeated
     * hides post it once.
     */
    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            RxBus.getInstance().subject.onNext("SHOW_FORM_MANDATORY");
        }
    }

    /**
     * The saved details replace the entry in the shared live data map, and that map is passed to
     * the live data's listener. Action codes 0, 2 and 3 return result code -2; any other code
     * returns RESULT_OK with isChanged. For example, action 1 with changeFlags holding only false
     * still reports true when a page has unsaved changes at that moment. A queue-refresh broadcast
     * goes out before the activity closes.
     */
    @Override
    public void onIncidentSaved(IncidentDetails details, int action) {
        HashMap<String, Object> value = incidentDetailLiveData.getValue();
        value.put("incidentDetails", details);
        incidentDetailLiveData.incidentDetailLiveDataListener.setData(value);
        Intent intent = new Intent();
        intent.putExtra("documentId", details.getDocumentId());
        // is_draft is added only for draft saves, so its absence means a normal save.
        if (draftFlag == 1) {
            intent.putExtra("is_draft", draftFlag);
        }
        if (action != 0 && action != 2 && action != 3) {
            changeFlags.add(hasUnsavedChanges());
            intent.putExtra("isChanged", changeFlags.contains(Boolean.TRUE));
            setResult(RESULT_OK, intent);
        } else {
            setResult(-2, intent);
        }
        sendBroadcast(new Intent("REFRESH_INCIDENT_QUEUE_EVENT"));
        finish();
    }

    /**
     * Flags only accumulate; nothing in this activity removes them.
     */
    @Override
    public void recordChangeFlag(boolean hasChanged) {
        changeFlags.add(hasChanged);
    }

    /**
     * Read-only forms close without a result. An editable new incident (one form, no id, not a
     * draft, no incident number) offers to save a draft. Any other form count of 1 or more runs
     * change detection through the stored menu, which needs onCreateOptionsMenu to have run, and a
     * count below 1 closes with a cancelled result.
     */
    @Override
    public void handleBackNavigation() {
        if (((IncidentFormPresenterImpl) presenter).isEditable()) {
            if (incidentDetails.getFormCount() == 1 && incidentDetails.getId() == null && incidentDetails.getIsDraft() == 0 && TextUtils.isEmpty(incidentDetails.getIncidentNo()))
                showSaveDraftDialog();
            else if (incidentDetails.getFormCount() >= 1) {
                menu.performIdentifierAction(R.id.menu_change_detect, 0);
            } else {
                finishWithResult();
            }
        } else {
            finish();
        }
    }

    /**
     * Discard closes with a cancelled result. Save draft sets draftFlag to 1 and fires the draft
     * menu item, so the draft takes the same save branch of onOptionsItemSelected, and the flag
     * later reaches saveIncident and the is_draft extra.
     */
    public final void showSaveDraftDialog() {
        String msg = getString(R.string.msg_save_draft_incident);
        SaveDraftDialog.Builder builder = new SaveDraftDialog.Builder(this);
        // The builder's default message is kept if the string resource is empty.
        if (!TextUtils.isEmpty(msg)) {
            builder.message = msg;
        }
        builder.cancelable = true;
        builder.callback = new SaveDraftDialog.Callback() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDiscard(AlertDialog dialog) {
                dialog.dismiss();
                finishWithResult();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSaveDraft(AlertDialog dialog) {
                dialog.dismiss();
                ActivityUtils.hideKeyboard(ActNewIncident.this);
                draftFlag = 1;
                ActNewIncident.this.menu.performIdentifierAction(R.id.menu_save_from_draft_layout_activity, 0);
            }
        };
        new SaveDraftDialog(builder);
    }

    /**
     * A stored incident shows the incident-number title followed by its number; a new one shows
     * the incident type name, so incidentType must be set for a new incident.
     */
    @Override
    public String getToolbarTitle() {
        if (isExistingIncident()) {
            return getString(R.string.title_incident_no) + incidentDetails.getIncidentNo();
        }
        return incidentType.getIncidentType();
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Passing getTabCount() == 0 as the selected flag selects only the very first tab added: with
     * details added before comments, details is selected and comments is not. The other add-tab
     * methods work the same way.
     */
    @Override
    public void addDetailsTab(String tab) {
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText(tab);
        tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);
    }

    @Override
    public void addDetailsTabDefault() {
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("Details");
        tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);
    }

    /**
     * When the current page is a form page and the summary is required, tab 0 is selected only if
     * summaryValues holds non-empty summary text; in every other case tab 0 is selected at once.
     */
    @Override
    public void selectFirstTab() {
        Fragment fragment = getSupportFragmentManager().getFragments().get(viewPager.getCurrentItem());
        int index = 0;
        if(fragment != null && fragment instanceof  FormFragment && ((IncidentFormPresenterImpl) presenter).summaryRequired) {
            // The summary entry is cast to String, so summaryValues must hold text or null under
            // that key.
            String summary = (String) summaryValues.get("summary");
            if(!TextUtils.isEmpty(summary))
                tabLayout.getTabAt(index).select();
        } else {
            tabLayout.getTabAt(index).select();
        }
    }

    @Override
    public void setSummaryValues(HashMap<String, Object> summaryValues) {
        this.summaryValues = summaryValues;
    }

    @Override
    public void addTabWithTitle(String sectionName) {
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText(sectionName);
        tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);
    }

    @Override
    public void addAttachmentTab(String sectionName) {
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText(sectionName);
        tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);
    }

    /**
     * Returns the list captured from incidentDetails in onCreate; it is not re-read when
     * incidentDetails changes later.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getUnSyncMediaList() {
        return unSyncMediaList;
    }

    /**
     * Updates this activity and every attached DetailsFragment to the new details, and
     * invalidateOptionsMenu re-runs onPrepareOptionsMenu so the save and history items follow the
     * change.
     */
    @Override
    public void onIncidentDetailsChanged(IncidentDetails incidentDetails) {
        this.incidentDetails = incidentDetails;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailsFragment) {
                ((DetailsFragment) fragment).incidentDetails = incidentDetails;
            }
        }
        invalidateOptionsMenu();

        // Only an unlocked incident sends the read-write broadcast. Because the lock value is 0
        // here, read-write mode equals holding INCIDENT_EDIT and the lock status sent is 0; locked
        // states send nothing.
        if (incidentDetails.getIsLocked() == 0) {
            Intent intent = new Intent("READ_WRITE_MODE_CHANGE");
            boolean isEditable = AppConfig.getInstance().permissions.contains("INCIDENT_EDIT");
            intent.putExtra("READ_WRITE_MODE", this.incidentDetails.getIsLocked() == 0 && isEditable == true ? true : false);
            intent.putExtra("INCIDENT_LOCK_STATUS", incidentDetails.getIsLocked());
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Only a successful return from the link screen (request 4001) copies the chosen links from
     * LinkRecordStore into the incident, then empties the store for that id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4001) {
            incidentDetails.setLinkedTo(LinkRecordStore.getInstance(incidentDetails.getId()).getValue());
            LinkRecordStore.getInstance(incidentDetails.getId()).listener.setData(new ArrayList<>());
        }
    }

    /**
     * OK with btnClick 0, 2 or 3 saves the given values with the current draftFlag. OK with 1
     * unlocks the stored document (status 0) off the main thread through the presenter's consumer
     * and observer, and other btnClick values do nothing. Cancel or a back press sets
     * pendingAction to -1.
     */
    @Override
    public void showActionConfirmation(int btnClick, String message, List<HashMap<String, Object>> elementValues) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ActNewIncident.this);
        String title = getString(R.string.app_name);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(true);
        alert.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (btnClick == 0 || btnClick == 2 || btnClick == 3) {
                    ((IncidentFormPresenterImpl) presenter).saveIncident(elementValues, draftFlag);
                } else if(btnClick == 1) {
                    String documentId = incidentDetails.getDocumentId();
                    IncidentFormPresenterImpl formPresenter = (IncidentFormPresenterImpl) presenter;
                    new IncidentRepository(new IncidentLocalDataSource(), null, null)
                            .lockUnLockIncident(documentId, 0).doOnSubscribe(new LockSubscribeConsumer(formPresenter))
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LockUnlockObserver(formPresenter));
                }
            }
        });
        alert.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((IncidentFormPresenterImpl) presenter).pendingAction = -1;
            }
        });
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((IncidentFormPresenterImpl) presenter).pendingAction = -1;
            }
        };
        alert.setOnCancelListener(onCancelListener);
        alert.create().show();
    }

    @Override
    public String getStringResource(int resId) {
        return getString(resId);
    }

    /**
     * The snackbar gets 8 dp side margins and 16 dp top and bottom margins, converted to pixels
     * from the current resources, plus its own text colour and rounded background; its layout
     * params are cast to FrameLayout.LayoutParams.
     */
    @Override
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
        params.setMargins((int) ActivityUtils.convertDpToPx(this.getResources(), 8f), (int)ActivityUtils.convertDpToPx(this.getResources(), 16f), (int)ActivityUtils.convertDpToPx(this.getResources(), 8f), (int)ActivityUtils.convertDpToPx(this.getResources(), 16f));
        TextView textview =  (TextView) view.findViewById(R.id.snackbar_text);
        textview.setTextColor(this.getResources().getColor(R.color.summarySnackBarTextColor));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.summary_corners);

        snackbar.show();
    }

    /**
     * The question ends with the incident type in bold, which Html.fromHtml renders. The dialog
     * cannot be cancelled, so the user must press Yes, which passes formInfo to
     * SaveConfirmClickListener, or No.
     */
    @Override
    public void showSaveConfirmation(final FormInfo formInfo) {
        String alertMsg = getString(R.string.incident_save_confirmation_msg) + "<b>" + incidentType.getIncidentType()+"</b>?";
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        String title = getString(R.string.app_name);
        alert.setTitle(title);
        alert.setMessage(Html.fromHtml(alertMsg));
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.dialog_yes), new SaveConfirmClickListener(this, formInfo));
        alert.setNegativeButton(getString(R.string.dialog_no), DismissClickListener.INSTANCE);
        alert.create().show();
    }
}
