/*
 * Hosts the associated-person form fragment for adding or editing one grid item of an incident
 * form. readIntentExtras fills the inherited fields, taking each value from an intent extra when
 * present and otherwise from the shared IncidentDetailLiveData map of the incident's documentId.
 * onCreate copies those fields into the fragment's arguments, so they must already be read when
 * the fragment is built. Back navigation, the change callbacks and confirmDiscardChanges work
 * together: edits set formChangeTracker.hasChanges, and leaving either asks to discard changes or
 * finishes with RESULT_CANCELED.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.shared.core.ui.formbuilder.incidentform.associatedperson.AssociatedPersonFormFragment;
import app.shared.core.ui.formbuilder.incidentform.associatedperson.DiscardChangesListener;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;
import com.cyvino.communicator.ui.formbuilder.ActAddEditGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class is called for adding and editing associated person fields into incident form.
 */
public class ActAddEditAPGridItem extends ActAddEditGridItem implements AssociatedPersonFormFragment.UnsyncDataSource {

    /**
     * Assigned only when the activity is first created; after recreation this code leaves it
     * unset.
     */
    public AssociatedPersonFormFragment formFragment;
    /**
     * Filled only from the live data map, never from an intent extra.
     */
    public ListChoiceSettings listChoiceSettings;

    /**
     * Creates the intent that opens this screen.
     *
     * @param context            Context
     * @param gridItemDetails    Grid item details to be added or edited.
     * @param gridItemIndex      Grid item index
     * @param isForReadWriteMode True if coming to edit form, false if showing viewer.
     * @param documentId         Document id of the incident
     * @return Intent of current class
     */
    public static Intent createIntent(Context context, LinkedHashMap<String, Object> gridItemDetails,
                                      int gridItemIndex, boolean isForReadWriteMode, String documentId) {
        // The extra keys must match those read in readIntentExtras; form_section and
        // incident_form_data are not put here, so those values come from the live data map.
        Intent intent = new Intent(context, ActAddEditAPGridItem.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the task receives the
        // intent instead of a new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("grid_item_index", gridItemIndex);
        intent.putExtra("READ_WRITE_MODE", isForReadWriteMode);
        intent.putExtra("grid_item_details", gridItemDetails);
        intent.putExtra("documentId",documentId);
        return intent;
    }

    @Override
    public void readIntentExtras() {
        // If the extra is absent, documentId keeps its earlier value, and that value selects which
        // IncidentDetailLiveData instance supplies the fallbacks below.
        if (getIntent().hasExtra("documentId")) {
            documentId = getIntent().getExtras().getString("documentId");

        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> data = IncidentDetailLiveData.getInstance(documentId).getValue();
        // Each of these pairs lets an intent extra win over the value stored in the live data map.
        if(getIntent().hasExtra("form_section")){
           formSection = (FormSection) getIntent().getExtras().getSerializable("form_section");
        }else{
            formSection = (FormSection) data.get("form_section");
        }
        if(getIntent().hasExtra("incident_form_data")){
            incidentFormData = (FormData) getIntent().getSerializableExtra("incident_form_data");
        }else{
            incidentFormData = (FormData) data.get("incident_form_data");
        }
        if(getIntent().hasExtra("grid_item_details")){
           gridItemDetails = (HashMap<String, Object>) getIntent().getExtras().getSerializable("grid_item_details");
        }else{
            gridItemDetails = (HashMap<String, Object>) data.get("grid_item_details");
        }
       originalGridItemDetails = (HashMap<String, Object>) data.get("original_details");
        listChoiceSettings = (ListChoiceSettings) data.get("list_choice_settings");
        // Falls back to -1 when no index was passed.
        gridItemIndex = getIntent().getExtras().getInt("grid_item_index", -1);
        fragmentClassName = getIntent().getExtras().getString("frag_classname");
        isEditMode = getIntent().getExtras().getBoolean("is_edit_mode");
        eventDetails = (EventDetails) getIntent().getSerializableExtra("eventDetails");
        // Defaults to editable when the extra is missing.
        isReadWriteMode = getIntent().getBooleanExtra("READ_WRITE_MODE", true);
        // This is null when the extra is absent, and getUnsyncedElementData hands that null on unchanged.
        unsyncedElementData = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("ELEMENT_UNSYNC_DATA");
    }

    @Override
    public void handleBackNavigation() {
        // In read-write mode, back goes through the change-detect menu action instead of closing
        // at once; in viewer mode nothing can have changed, so the screen closes as cancelled.
        if (isReadWriteMode) {
            menu.performIdentifierAction(R.id.menu_change_detect, 0);
        } else {
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onChangeDetected() {
        // The tracker can be null; onFormChanged still runs either way.
        if (formChangeTracker != null) {
            formChangeTracker.hasChanges = true;
        }
        onFormChanged();
    }

    @Override
    public void onChangeCleared() {
        // The superclass handling runs first, then the local flag is reset.
        super.onChangeCleared();
        if (formChangeTracker != null) {
            formChangeTracker.hasChanges = false;
        }
    }

    @Override
    public void confirmDiscardChanges(boolean isChangesFound) {
        // If there are changes, a cancelable dialog asks before leaving and DiscardChangesListener
        // handles the answer; if there are none, the screen closes as cancelled with no prompt.
        if (isChangesFound) {
            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
            confirmDialogBuilder.setMessage(getString(R.string.msg_back_pressed_create_incident_screen));
            confirmDialogBuilder.cancelable = true;
            confirmDialogBuilder.callback = new DiscardChangesListener(this);
            confirmDialogBuilder.show();
        } else {
            ActAddEditAPGridItem.this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would create a duplicate.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("form_section", formSection);
            // The form data goes under FormData.DOCUMENT_TYPE, the edited item under
            // new_field_details and the unedited copy under original_field_details.
            args.putSerializable(FormData.DOCUMENT_TYPE, incidentFormData);
            args.putSerializable("new_field_details", gridItemDetails);
            args.putSerializable("original_field_details", originalGridItemDetails);
            args.putSerializable("list_choice_settings", listChoiceSettings);
            args.putBoolean("READ_WRITE_MODE", isReadWriteMode);
            args.putString("documentId", documentId);
            AssociatedPersonFormFragment fragment = new AssociatedPersonFormFragment();
            fragment.setArguments(args);
            formFragment = fragment;

            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The tag is the frag_classname extra, which may be null if that extra was not passed.
            ft.add(R.id.containerFormLayoutBuilderActivity, formFragment, fragmentClassName);
            ft.commit();
        }
    }

    @Override
    public ArrayList<HashMap<String, Object>> getUnsyncedElementData() {
        // Serves the fragment as its UnsyncDataSource.
        return unsyncedElementData;
    }


}
