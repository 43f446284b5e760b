package com.cyvino.communicator.base;

import core.app.common.data.upload.IncidentService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the form screens (task, incident, event details, grid items). On top of BaseActivity's
 * layout, toolbar and title hooks it routes back and up navigation through one hook,
 * handleBackNavigation, which a screen with unsaved changes overrides to ask first, and declares
 * the progress hooks and the change-detection callback that the forms report to.
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    /** The form layout the screen shows ("primary_form" for the primary form). */
    public String formId;
    /** Media of the record that are not uploaded yet. */
    public ArrayList<HashMap<String, Object>> unSyncMediaList;
    /** Uploads of the form's files that go to the server at once. */
    public IncidentService incidentService = new IncidentService();

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        handleBackNavigation();
        return true;
    }

    /** Back and up navigation. By default the screen closes. */
    public void handleBackNavigation() {
        finish();
    }

    public void showProgress() {
    }

    public void hideProgress() {
    }

    /** A form's answer to a change check: whether it holds unsaved changes. */
    public void onChangeDetected(boolean isChangeDetect) {
    }

    public String getStringResource(int resId) {
        return getString(resId);
    }

    /** Whether the screen edits a record that already exists. */
    public boolean isExistingRecord() {
        return false;
    }
}
