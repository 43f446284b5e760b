/*
 * Handles the yes answer of the save confirmation. The dialog closes, the element values the
 * activity collected are merged into the form's other data, and the presenter saves the incident
 * with the activity's draft flag.
 */
package app.main.core.ui.incident.form;

import android.content.DialogInterface;

import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import java.util.Collections;

/**
 * Yes to reporting the new incident: its collected values go into the form and it is saved.
 */
public class SaveConfirmClickListener implements DialogInterface.OnClickListener {

    private final ActNewIncident activity;
    private final FormInfo formInfo;

    public SaveConfirmClickListener(ActNewIncident activity, FormInfo formInfo) {
        this.activity = activity;
        this.formInfo = formInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Keys already present in the other data are overwritten by the collected values. The list
        // passed to saveIncident below is empty, so the values go only through the form.
        formInfo.getFormData().getOther().putAll(activity.elementValues);
        ((IncidentFormPresenterImpl) activity.presenter).saveIncident(Collections.emptyList(), activity.draftFlag);
    }
}
