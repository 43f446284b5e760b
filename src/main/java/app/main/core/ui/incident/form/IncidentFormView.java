package app.main.core.ui.incident.form;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import java.util.HashMap;
import java.util.List;

/**
 * The incident screen as its presenter and its pages see it: the tabs, the loading dialog, the
 * values each section hands in for a menu action, and the outcome of a save.
 */
public interface IncidentFormView {

    void setFragments(List<Fragment> fragments);

    void addDetailsTab(String tab);

    void addDetailsTabDefault();

    void addTabWithTitle(String sectionName);

    void addAttachmentTab(String sectionName);

    void selectFirstTab();

    void setListChoiceSettings(ListChoiceSettings listChoiceSettings);

    void setListChoice(ListChoice listChoice);

    void showLoading();

    void hideLoading();

    void showProgressDialog();

    void hideProgressDialog();

    void showMessage(String message);

    String getStringResource(int resId);

    /** The number of Details sections that hand in their values (or change flag) for a menu action. */
    void setSectionCount(int sectionCount);

    /** The values of one Details section, for the save or review action under way. */
    void emitMenuResult(HashMap<String, Object> elementValues);

    /** Whether one Details section holds unsaved changes, for the change check on back. */
    void emitLockStatus(boolean isLocked);

    void setElementValues(HashMap<String, Object> elementValues);

    void recordChangeFlag(boolean hasChanged);

    boolean isExistingIncident();

    void showSaveConfirmation(FormInfo formInfo);

    void showActionConfirmation(int btnClick, String message, List<HashMap<String, Object>> elementValues);

    void onIncidentSaved(IncidentDetails details, int action);

    void onIncidentDetailsChanged(IncidentDetails incidentDetails);
}
