/*
 * Hosts SelectFormFragment for an incident identified by the documentId extra, with the incident
 * details read from the shared IncidentDetailLiveData map. The intent action and the user's
 * permissions decide whether the form can be edited. Back and toolbar home both go through
 * saveOrFinish, which either lets the fragment ask to save, closes it, or finishes as cancelled
 * with the documentId.
 */
package com.cyvino.communicator.ui.incidentformbuilder.selectform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.shared.core.ui.formbuilder.selectform.SelectFormFragment;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;

import java.util.ArrayList;

public class ActSelectForm extends BaseActivity {

    /**
     * Has the same value, 0, as Activity.RESULT_CANCELED.
     */
    public static final int RESULT_CANCELED = 0;

    public SelectFormFragment formFragment;
    /**
     * Read from the live data map under the key "incidentDetails".
     */
    public IncidentDetails incidentDetails = null;
    public String action;
    public IncidentDetailLiveData incidentDetailLiveData;


    public static Intent createIntent(Context context, String documentId) {
        return new Intent(context, ActSelectForm.class).putExtra("documentId", documentId);
    }


    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_select_form);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("documentId")) {
            incidentDetailLiveData = IncidentDetailLiveData.getInstance(intent.getStringExtra("documentId"));
        }
        incidentDetails = (IncidentDetails) incidentDetailLiveData.getValue().get("incidentDetails");
        if(getIntent()!=null){
            // The action is compared against "READ_ONLY_MODE" in isEditable.
            action = getIntent().getAction();
        }
        if (fragmentManager != null ) {
            // formFragment is created on first creation and looked up by tag after recreation.
            if(savedInstanceState == null){
                Bundle args = new Bundle();
                SelectFormFragment fragment = new SelectFormFragment();
                // The fragment receives the documentId from the incident details, not from the
                // intent extra.
                args.putString("documentId", incidentDetails.getDocumentId());
                fragment.setArguments(args);
                formFragment = fragment;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.flContentView, formFragment, SelectFormFragment.class.getSimpleName());
                ft.commit();
            } else {
                formFragment = (SelectFormFragment) fragmentManager.findFragmentByTag(SelectFormFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back has the same outcome as toolbar home.
        saveOrFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                saveOrFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * A new incident with an empty id is always editable unless the action is READ_ONLY_MODE. An
     * existing unlocked incident (isLocked 0) needs INCIDENT_EDIT, and a locked one (isLocked 1)
     * needs LOCK_INCIDENT_EDIT. For example, id "abc" with isLocked 1 and only INCIDENT_EDIT
     * returns false.
     */
    private boolean isEditable(){
        if (TextUtils.equals(action, "READ_ONLY_MODE")) {
            return false;
        } else {
            ArrayList<String> permissions = AppConfig.getInstance().permissions;
            boolean hasEditPermission = permissions.contains("INCIDENT_EDIT");
            boolean hasLockPermission = permissions.contains("LOCK_INCIDENT_EDIT");
            if ((hasEditPermission && !TextUtils.isEmpty(incidentDetails.getId()) && incidentDetails.getIsLocked() == 0)
                    || (hasLockPermission && !TextUtils.isEmpty(incidentDetails.getId()) && incidentDetails.getIsLocked() == 1)
                    || TextUtils.isEmpty(incidentDetails.getId())) {
                return true;
            }
        }
        return false;
    }



    public final void saveOrFinish() {

        if (isEditable()) {
            // For an unsaved incident (id null) with isDraft 0 and no incident number, the
            // fragment asks whether to save.
            if (formFragment.incident.getId() == null && formFragment.incident.getIsDraft() == 0 && TextUtils.isEmpty(formFragment.incident.getIncidentNo())) {
                formFragment.showSaveConfirmation();
            } else if (formFragment.incident.getId() == null && formFragment.incident.getIsDraft() != 1) {
                formFragment.closeForm();
            } else {
                // Saved incidents and drafts ask to save only when the fragment reports changed
                // data.
                if (formFragment.isDataChanged) {  //data changed
                    formFragment.showSaveConfirmation();
                } else {
                    formFragment.closeForm();
                }
            }
        } else {
            // A read-only screen returns the documentId so the caller can tell which incident it
            // was showing.
            Intent intent = new Intent();
            intent.putExtra("documentId",incidentDetails.getDocumentId());
            this.setResult(RESULT_CANCELED, intent);
            finish();
        }


    }

}
