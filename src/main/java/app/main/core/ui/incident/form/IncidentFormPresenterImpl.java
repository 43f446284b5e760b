package app.main.core.ui.incident.form;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.work.Data;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BasePresenter;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDataSource;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.incidents.SaveIncidentWorker;
import com.cyvino.communicator.data.incidents.associatedPerson.APLocalDataSource;
import com.cyvino.communicator.data.incidents.associatedPerson.APRepository;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The incident screen's presenter: the form being shown (formId, its FormData and the stored copy
 * to compare against), the option lists its pickers offer, the rules for editing and for required
 * fields, and the save with the action that follows it (approve 2, deny 3, lock 0), after which
 * the sync worker uploads the incident (PUT Incident).
 */
public class IncidentFormPresenterImpl extends BasePresenter implements IncidentFormPresenter {

    public IncidentFormLayout formLayout;
    public Department department;
    public IncidentType incidentType;
    public IncidentDetails incidentDetails;
    public IncidentDetails savedIncidentDetails;
    public EventDetails eventDetails;
    public boolean showFormMandatory;
    public boolean readOnlyMode;
    public final AtomicInteger loadingCounter = new AtomicInteger();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ArrayList<String> permissions = new ArrayList<>();
    /** "primary_form" for the primary layout, else the layout's $oid: the key of this form in the incident. */
    public String formId;
    /** This form's values in the incident; the save writes into it. */
    public FormData formData;
    /** This form's values as stored, for change detection; empty for a form not stored yet. */
    public HashMap<String, Object> originalDetails = new HashMap<>();
    public String documentId;
    public final List<Fragment> fragments = new ArrayList<>();
    public String commentSectionId;
    public String attachmentSectionId;
    public String documentTypeLabel = "Incident";
    public boolean summaryRequired;
    public boolean summaryOnCommunicator;
    /** The confirmed action a save carries out afterwards: 0 lock, 1 unlock, 2 approve, 3 deny; -1 none. */
    public int pendingAction = -1;
    /** The options of the form's picker fields, by fieldKey, as the lookups load them. */
    public final Map<String, ArrayList<BaseEntity>> fieldOptions = new ConcurrentHashMap<>();
    public ListChoiceSettings listChoiceSettings;
    private String missingFieldName;

    public IncidentFormPresenterImpl(IncidentFormLayout formLayout, Department department, IncidentType incidentType,
                                     IncidentDetails incidentDetails, boolean showFormMandatory,
                                     IncidentDetails savedIncidentDetails, EventDetails eventDetails) {
        this.formLayout = formLayout;
        this.department = department;
        this.incidentType = incidentType;
        this.incidentDetails = incidentDetails;
        this.showFormMandatory = showFormMandatory;
        this.savedIncidentDetails = savedIncidentDetails;
        this.eventDetails = eventDetails;
        formId = formLayout.isPrimary() ? "primary_form" : formLayout.getId().get$oid();
        FormInfo formInfo = incidentDetails.getFormsMap().get(formId);
        if (formInfo == null) {
            formInfo = new FormInfo();
            formInfo.setFormId(formLayout.getKey());
            formInfo.setFormName(formLayout.getFormLayoutName());
            formInfo.getFormData().setDepartmentId(incidentDetails.getDepartmentId());
            formInfo.getFormData().setDepartmentName(incidentDetails.getDepartmentName());
            incidentDetails.getFormsMap().put(formId, formInfo);
        }
        formData = formInfo.getFormData();
        FormInfo savedForm = savedIncidentDetails == null ? null : savedIncidentDetails.getFormsMap().get(formId);
        if (savedForm != null && savedForm.getFormData() != null) {
            originalDetails = new HashMap<>(savedForm.getFormData().getOther());
        }
        documentId = incidentDetails.getDocumentId();
    }

    private IncidentFormView view() {
        return (IncidentFormView) view;
    }

    /**
     * A new incident is always editable; a stored one needs INCIDENT_EDIT while unlocked and
     * LOCK_INCIDENT_EDIT while locked. Nothing is editable in the read-only mode.
     */
    @Override
    public boolean isEditable() {
        if (readOnlyMode) {
            return false;
        }
        if (TextUtils.isEmpty(incidentDetails.getId())) {
            return true;
        }
        return incidentDetails.getIsLocked() == 0 ? permissions.contains("INCIDENT_EDIT")
                : incidentDetails.getIsLocked() == 1 && permissions.contains("LOCK_INCIDENT_EDIT");
    }

    /** The attachments stored in the form's attachment section. */
    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getAttachmentMetadata() {
        Object attachments = TextUtils.isEmpty(attachmentSectionId) ? null : formData.getOther().get(attachmentSectionId);
        return attachments instanceof ArrayList ? (ArrayList<HashMap<String, Object>>) attachments : new ArrayList<>();
    }

    public HashMap<String, Object> getSummaryValues() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("summary", formData.getOther().get("summary"));
        return values;
    }

    public HashMap<String, Object> getOriginalSummaryValues() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("summary", originalDetails.get("summary"));
        return values;
    }

    /** Whether an element is on this form for the signed-in kind of user (web users see all). */
    public static boolean isShown(FormElement element) {
        return BundleUtils.isUserLoginType("Web") || element.isFieldCommunicatorOption();
    }

    /** The key a value is stored under: the element's fieldKey, else its uniqueId. */
    public static String valueKey(FormElement element) {
        Object fieldKey = element.getAdditionalProperties().get("fieldKey");
        return fieldKey != null ? fieldKey.toString() : element.getUniqueId();
    }

    public static boolean isEmptyValue(Object value) {
        return value == null || (value instanceof String && TextUtils.isEmpty(((String) value).trim()))
                || (value instanceof Collection && ((Collection<?>) value).isEmpty())
                || (value instanceof Map && ((Map<?, ?>) value).isEmpty());
    }

    /**
     * True when every required element shown on this form, and a required summary, has a value
     * in the handed-in values (or, where they leave it out, in the form). Else the first missing
     * field's label is kept for getMissingFieldName.
     */
    public boolean isValid(List<HashMap<String, Object>> elementValues) {
        HashMap<String, Object> values = new HashMap<>(formData.getOther());
        for (HashMap<String, Object> sectionValues : elementValues) {
            values.putAll(sectionValues);
        }
        missingFieldName = null;
        for (FormSection section : formLayout.getFormData()) {
            if (!TextUtils.equals(section.getType(), "elementSection") || section.getFormElements() == null) {
                continue;
            }
            for (FormElement element : section.getFormElements()) {
                String key = valueKey(element);
                boolean required = TextUtils.equals(key, "summary") ? summaryRequired : element.isFieldRequiredOption();
                if (required && isShown(element) && isEmptyValue(values.get(key))) {
                    missingFieldName = element.getFieldLabel();
                    return false;
                }
            }
        }
        return true;
    }

    public String getMissingFieldName() {
        return missingFieldName;
    }

    /**
     * Asks to confirm the action first. Without values (unlocking a locked incident) the answer
     * unlocks at once; with them the answer saves the values and then applies the action.
     */
    public void updateLockStatus(String incidentId, int status, List<HashMap<String, Object>> elementValues) {
        int message;
        if (elementValues == null) {
            pendingAction = 1;
            message = R.string.msg_unlock_incident;
        } else {
            pendingAction = status;
            message = status == 2 ? R.string.msg_approve_incident : status == 3 ? R.string.msg_deny_incident : R.string.msg_lock_incident;
        }
        view().showActionConfirmation(pendingAction, view().getStringResource(message), elementValues);
    }

    /**
     * Writes the values into the form, stamps the incident (creation data for a new one, the
     * editor, draft flag and upload flag), stores it, applies the pending action and hands the
     * incident to the sync worker; a draft stays on the device.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void saveIncident(List<HashMap<String, Object>> elementValues, int draftFlag) {
        for (HashMap<String, Object> values : elementValues) {
            formData.getOther().putAll(values);
        }
        // The rows of associated-person sections are stored as the incident's persons, not in the form.
        List<HashMap<String, Object>> associatedPersons = new ArrayList<>();
        for (FormSection section : formLayout.getFormData()) {
            Object rows = GridSection.isAssociatedPersons(section) ? formData.getOther().remove(section.getId()) : null;
            if (rows instanceof List) {
                associatedPersons.addAll((List<HashMap<String, Object>>) rows);
            }
        }
        String now = AppUtils.formatDate(new Date(), "UTC", Boolean.FALSE);
        boolean isWeb = BundleUtils.isUserLoginType("Web");
        String userName = isWeb ? Pref.getInstance().getUserFullName() : Pref.getInstance().getDeviceName();
        if (TextUtils.isEmpty(incidentDetails.getCreatedOn())) {
            incidentDetails.setCreatedOn(now);
            incidentDetails.setCreatedById(ActivityUtils.getCurrentUserId());
            incidentDetails.setCreatedByName(userName);
            incidentDetails.setCreatedFrom("COMMUNICATOR");
            if (TextUtils.isEmpty(incidentDetails.getFacilityId())) {
                incidentDetails.setFacilityId(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
                incidentDetails.setFacilityName(Pref.getInstance().getSelectedFacilityName());
            }
            if (TextUtils.isEmpty(incidentDetails.getEventId())) {
                incidentDetails.setEventId(Pref.getInstance().getSelectedEventID());
                incidentDetails.setEventName(Pref.getInstance().getSelectedEventName());
            }
            if (incidentDetails.getStatus() == 0) {
                incidentDetails.setStatus(incidentType != null && incidentType.getIsRequireReviewAndApproval() == 1 ? 4 : 1);
            }
        }
        incidentDetails.setIsPending(incidentDetails.getStatus() == 4 ? 1 : 0);
        incidentDetails.setUpdatedOn(now);
        incidentDetails.setUpdatedById(ActivityUtils.getCurrentUserId());
        incidentDetails.setUpdatedByName(userName);
        incidentDetails.setIsDraft(draftFlag);
        incidentDetails.setIsSync("1");
        view().showLoading();
        new IncidentRepository(new IncidentLocalDataSource(), null, null).saveIncident(incidentDetails, new IncidentDataSource.OnIncidentSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                APRepository persons = new APRepository(new APLocalDataSource(), null, null);
                for (HashMap<String, Object> person : associatedPersons) {
                    persons.saveAssociatedPersonsData(person, incidentDetails);
                }
                onIncidentStored(draftFlag);
            }

            @Override
            public void onError() {
                pendingAction = -1;
                view().hideLoading();
                view().showMessage(view().getStringResource(R.string.msg_save_incident_failed));
            }
        });
    }

    private void onIncidentStored(int draftFlag) {
        IncidentRepository repository = new IncidentRepository(new IncidentLocalDataSource(), null, null);
        int action = pendingAction;
        IncidentDetails saved = incidentDetails;
        if (action == 2 || action == 3) {
            saved = repository.approveDenyIncident(documentId, action).blockingFirst(saved);
        } else if (action == 0) {
            saved = repository.lockUnLockIncident(documentId, 1).blockingGet();
        }
        pendingAction = -1;
        if (draftFlag == 0) {
            syncIncident(documentId);
        }
        view().hideLoading();
        view().onIncidentSaved(saved, action);
    }

    /** Hands the stored incident to the sync worker, which uploads it (PUT Incident). */
    public void syncIncident(String incidentDocumentId) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("url", "Incident");
        input.put("request_type", 2);
        input.put("input_data_type", "input_data_type_json_object");
        input.put("documentId", incidentDocumentId);
        SyncServiceController.getInstance().enqueueWorker(SaveIncidentWorker.class, new Data.Builder().putAll(input).build(), incidentDocumentId);
    }

    public void unsubscribe() {
        disposables.clear();
    }
}
