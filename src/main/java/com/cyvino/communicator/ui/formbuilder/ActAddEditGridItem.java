/*
 * Opens one grid row of a form section for input or for viewing details, and asks before
 * discarding unsaved changes. newIntent packs the row, section and modes into extras. onCreate
 * reads them before the base class runs and adds the fragment named by "frag_classname". Each
 * element edit passes through onElementChanged into changeSubject, then ChangeFilter and
 * ChangeConsumer, which call onChangeDetected or onChangeCleared. Those update the
 * FormChangeTracker and hasChanges, which confirmDiscardChanges relies on when back navigation
 * reaches it.
 */
package com.cyvino.communicator.ui.formbuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import core.app.common.data.upload.models.UploadResponse;
import com.cyvino.communicator.base.BaseToolbarActivity;
import core.app.common.ui.form.ChangeConsumer;
import core.app.common.ui.form.ChangeFilter;
import core.app.common.ui.form.DiscardClickListener;
import core.app.common.ui.form.GridItemContract;
import core.app.common.ui.grid.FragGridItemInput;
import core.app.common.ui.incident.grid.FragGridItemDetails;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActAddEditGridItem extends BaseToolbarActivity implements GridItemContract.EditGridInterFace {

    /**
     * Used both as the layout id returned by getLayoutResId and as the flags for
     * performIdentifierAction.
     */
    public static final int DEFAULT_FLAG = 0;

    public FormChangeTracker formChangeTracker;
    public FormSection formSection;
    /**
     * -1 when the "grid_item_index" extra is absent.
     */
    public int gridItemIndex;
    /**
     * Matched without regard to case against FragGridItemInput and FragGridItemDetails simple
     * names to choose the fragment.
     */
    public String fragmentClassName = "";
    public FormData incidentFormData = null;
    public HashMap<String, Object> gridItemDetails = new HashMap<>();
    public HashMap<String, Object> originalGridItemDetails = new HashMap<>();
    public boolean isEditMode;
    /**
     * Set in onCreateOptionsMenu, so it stays null until the options menu has been created.
     */
    public Menu menu;
    public boolean isSaveEnabled = true;
    /**
     * Receives every changed element map; subscribed once in onCreate.
     */
    public PublishSubject<HashMap<String, Object>> changeSubject = PublishSubject.create();
    /**
     * True unless the "READ_WRITE_MODE" extra says otherwise. It controls the save item's
     * visibility and what back navigation does.
     */
    public boolean isReadWriteMode = true;
    public String documentId;
    public ArrayList<HashMap<String, Object>> unsyncedElementData = new ArrayList<>();
    public EventDetails eventDetails = null;
    public boolean hasChanges = false;

    /**
     * The showIntofox argument is stored under "READ_WRITE_MODE". The LinkedHashMaps travel as
     * Serializable, and readIntentExtras casts them to HashMap, which holds because LinkedHashMap
     * extends HashMap.
     */
    public static Intent newIntent(Context context, FormSection formSection, LinkedHashMap<String, Object> gridItemDetails, LinkedHashMap<String, Object> originalGridItemDetails, int gridItemIndex, String className, FormData formData, boolean isEditMode, ArrayList<HashMap<String, Object>> elementUnSyncData, EventDetails eventDetails, boolean showIntofox, String documentId) {
        Intent intent = new Intent(context, ActAddEditGridItem.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("form_section", formSection);
        intent.putExtra("grid_item_details", gridItemDetails);
        intent.putExtra("original_grid_item_details", originalGridItemDetails);
        intent.putExtra("grid_item_index", gridItemIndex);
        intent.putExtra("frag_classname", className);
        intent.putExtra("incident_form_data", formData);
        intent.putExtra("is_edit_mode", isEditMode);
        intent.putExtra("ELEMENT_UNSYNC_DATA", elementUnSyncData);
        intent.putExtra("eventDetails", eventDetails);
        intent.putExtra("READ_WRITE_MODE", showIntofox);
        intent.putExtra("documentId", documentId);
        return intent;
    }

    @Override
    public String getToolbarTitle() {
        // Dereferences formSection, so it needs readIntentExtras to have run.
        return formSection.getFieldName();
    }

    @Override
    public int getLayoutResId() {
        return DEFAULT_FLAG;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.act_form_layout_builder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Toolbar options and title apply only when there is an action bar. A null or empty screen
        // title is shown as an empty string.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // getToolbarTitle is evaluated twice, once for the test and once for the title.
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle()); //To set action bar title
            } else {
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public void handleBackNavigation() {
        // In read-write mode back triggers the menu_change_detect item, so menu must already
        // exist. Read-only screens leave at once with RESULT_CANCELED.
        if (isReadWriteMode) {
            menu.performIdentifierAction(R.id.menu_change_detect, DEFAULT_FLAG);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void readIntentExtras() {
        // getExtras() is dereferenced directly, so this activity must be started with extras, as
        // newIntent does.
        formSection = (FormSection) this.getIntent().getExtras().getSerializable("form_section");
        gridItemIndex = this.getIntent().getExtras().getInt("grid_item_index", -1);
        fragmentClassName = this.getIntent().getExtras().getString("frag_classname");
        // Missing form data or event details leave those fields null rather than failing.
        incidentFormData = getIntent().hasExtra("incident_form_data") ? (FormData) getIntent().getSerializableExtra("incident_form_data") : null;
        gridItemDetails = (HashMap<String, Object>) this.getIntent().getExtras().getSerializable("grid_item_details");
        originalGridItemDetails = (HashMap<String, Object>) this.getIntent().getExtras().getSerializable("original_grid_item_details");
        isEditMode = this.getIntent().getExtras().getBoolean("is_edit_mode");
        unsyncedElementData = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("ELEMENT_UNSYNC_DATA");
        eventDetails = getIntent().hasExtra("eventDetails") ? (EventDetails) getIntent().getSerializableExtra("eventDetails") : null;
        isReadWriteMode = getIntent().getBooleanExtra("READ_WRITE_MODE", true);
        documentId = getIntent().getStringExtra("documentId");
    }

    @Override
    public ArrayList<HashMap<String, Object>> getUnsyncedElementData() {
        return unsyncedElementData;
    }

    @Override
    public void setUnsyncedElementData(ArrayList<HashMap<String, Object>> elementDataList) {
        unsyncedElementData = elementDataList;
    }

    @Override
    public boolean isExistingRecord() {
        // All three must hold. For example, a row in edit mode whose map lacks "record_no" counts
        // as new.
        return gridItemDetails != null && isEditMode && gridItemDetails.containsKey("record_no");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so formSection and the modes are already set
        // whenever the base class asks for the title.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // If the name matches neither fragment, nothing is added and the container stays
            // empty.
            if (FragGridItemInput.class.getSimpleName().equalsIgnoreCase(fragmentClassName)) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("form_section", formSection);
                arguments.putSerializable("event_details", eventDetails);
                FragGridItemInput fragGridItemInput = new FragGridItemInput();
                fragGridItemInput.setArguments(arguments);
                // The row map is set straight on the fragment field, not through the arguments
                // Bundle.
                fragGridItemInput.gridItemDetails = gridItemDetails;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.containerFormLayoutBuilderActivity, fragGridItemInput, fragmentClassName);
                transaction.commit();

            } else if (FragGridItemDetails.class.getSimpleName().equalsIgnoreCase(fragmentClassName)) {
                // The row map opened by the caller is passed on as "original" alongside the
                // current details.
                FragGridItemDetails fragGridItemDetails = FragGridItemDetails.newInstance(formSection, incidentFormData, originalGridItemDetails, false, isReadWriteMode, documentId);
                fragGridItemDetails.gridItemDetails = gridItemDetails;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.containerFormLayoutBuilderActivity, fragGridItemDetails, fragmentClassName);
                transaction.commit();
            }
        }

        // ChangeFilter drops some changes. buffer(1) turns each remaining map into a one-element
        // list for ChangeConsumer. The returned Disposable is not kept.
        changeSubject.filter(ChangeFilter.INSTANCE).buffer(1).subscribe(new ChangeConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // The menu is stored before inflation; handleBackNavigation relies on its change-detect
        // item.
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_save_from_layout_activity);
        if (menuItem != null) {
            // The save item is hidden in read-only mode; a layout without it leaves nothing to
            // toggle.
            menuItem.setVisible(isReadWriteMode);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onElementChanged(HashMap<String, Object> elementData) {
        changeSubject.onNext(elementData);
    }

    @Override
    public void dismissFormChangeTracker() {
        // Only dismisses a tracker that exists and is marked showing.
        if (formChangeTracker != null && formChangeTracker.showing) {
            formChangeTracker.dismiss();
        }
    }

    @Override
    public void initFormChangeTracker() {
        // Created lazily once; later calls keep the same tracker and its hasChanges flag.
        if (formChangeTracker == null) {
            formChangeTracker = new FormChangeTracker(this);
        }
    }

    @Override
    public void confirmDiscardChanges(boolean isChangesFound) {
        // With changes, a cancelable dialog asks first and DiscardClickListener handles the
        // answer; without changes, the screen closes at once with RESULT_CANCELED.
        if (isChangesFound) {
            ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
            dialogBuilder.setMessage(getResources().getString(R.string.msg_back_pressed_create_incident_screen));
            dialogBuilder.cancelable = true;
            dialogBuilder.callback = new DiscardClickListener(this);
            dialogBuilder.show();
        } else {
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public Single<File> uploadFile(String filePath, String incidentId, Observer<UploadResponse> responsePublishProcessor) {
        // Delegates to the inherited incidentService; the returned Single and the observer are
        // passed through unchanged.
        return incidentService.uploadFile(filePath, incidentId, responsePublishProcessor);
    }

    @Override
    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    /** The row now differs from the row as it was opened (ChangeConsumer). */
    public void onChangeDetected() {
        // When initFormChangeTracker has not run yet, only onFormChanged acts, and it sets
        // hasChanges to false.
        if (formChangeTracker != null) {
            formChangeTracker.hasChanges = true;
        }
        onFormChanged();
    }

    /** The row is back to the row as it was opened. */
    public void onChangeCleared() {
        if (formChangeTracker != null) {
            formChangeTracker.hasChanges = false;
        }
        onFormChanged();
    }

    /** The screen's change flag follows the tracker's, which the discard question reads. */
    public void onFormChanged() {
        // For example, a null tracker gives false, and a tracker with hasChanges true gives true.
        setHasChanges(formChangeTracker != null && formChangeTracker.hasChanges);
    }
}
