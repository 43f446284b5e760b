/*
 * Decides how a save goes once the completed section values arrive. A draft skips validation and
 * is saved at once. A non-draft that fails the presenter's check shows the missing field's name
 * and returns to the first tab. A valid new incident has its values merged and confirmed first,
 * and a valid existing one is saved directly.
 */
package app.main.core.ui.incident.form;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * Saves the collected values. A draft is kept as it is; otherwise a required field left empty
 * stops the save with its name, and a new incident is confirmed first.
 */
public class SaveValuesConsumer implements Consumer<List<HashMap<String, Object>>> {

    private final ActNewIncident activity;
    private final int menuItemId;

    public SaveValuesConsumer(ActNewIncident activity, int menuItemId) {
        this.activity = activity;
        this.menuItemId = menuItemId;
    }

    @Override
    public void accept(List<HashMap<String, Object>> values) {
        IncidentFormPresenterImpl presenter = (IncidentFormPresenterImpl) activity.presenter;
        // A draft is either saved from the draft layout's menu item or carries a draftFlag of 1.
        boolean isDraft = menuItemId == R.id.menu_save_from_draft_layout_activity || activity.draftFlag == 1;
        if (!isDraft && !presenter.isValid(values)) {
            activity.showMessage(activity.getString(R.string.validation_msg_please_select_field_name) + " " + presenter.getMissingFieldName());
            activity.selectFirstTab();
            return;
        }
        if (!isDraft && !activity.isExistingIncident()) {
            HashMap<String, Object> elementValues = new HashMap<>();
            // Maps later in the list win on a duplicate key, so the page values that
            // SectionValuesMapper appends last override a section's value under the same key.
            for (HashMap<String, Object> sectionValues : values) {
                elementValues.putAll(sectionValues);
            }
            activity.setElementValues(elementValues);
            activity.showSaveConfirmation(activity.incidentDetails.getFormsMap().get(presenter.formId));
        } else {
            presenter.saveIncident(values, activity.draftFlag);
        }
    }
}
