package com.app.core.ui.pushnotification;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.selectform.ActSelectForm;

import java.util.HashMap;
import java.util.List;

/**
 * Follows the push screen's state: a loaded incident goes through the screen's own step for a
 * returned incident (3002, 3003), which prepares its forms; then its form opens (1, its primary
 * form) or the choice of its forms (2), for 3002, and the screen closes when they do. An incident
 * the device does not hold is reported, and the screen closes.
 */
public class StateObserver implements Observer<Integer> {

    private final ActPushNotification activity;

    public StateObserver(ActPushNotification activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Integer state) {
        String documentId = activity.viewModel.documentId;
        if (state == PushNotificationViewModel.LOADED) {
            activity.onActivityResult(3002, 3003, new Intent().putExtra("documentId", documentId));
        } else if (state == PushNotificationViewModel.NOT_FOUND) {
            activity.dismissProgressDialog();
            activity.showErrorDialog(activity.getString(R.string.msg_pushed_incident_unavailable));
        } else if (state == 1) {
            HashMap<String, Object> handover = IncidentDetailLiveData.getInstance(documentId).getValue();
            handover.put("incident_form", ((List<Object>) ((IncidentType) handover.get("incidentType")).getOther().get("FORM_LIST")).get(0));
            activity.startActivityForResult(ActNewIncident.createIntent(activity, false, documentId), 3002);
        } else if (state == 2) {
            activity.startActivityForResult(ActSelectForm.createIntent(activity, documentId), 3002);
        }
    }
}
