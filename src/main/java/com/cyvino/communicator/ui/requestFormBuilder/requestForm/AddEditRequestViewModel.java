/*
 * Holds one request screen's state across its pages. Option lists arrive through OptionsConsumer
 * subclasses into the options map and are read back by getOptions, both under the map's lock; grid
 * pages write their rows into gridValues. getFormKey and getFormValues locate this form's entry in
 * the request's forms map. saveRequest merges page values and grid rows into that entry and fills
 * the creation fields when the request has neither id nor status. It then saves the request and,
 * on success, runs an approve or deny first when one was chosen, queues the upload and reports
 * through the loading and saved LiveData.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requests.RequestDataSource;
import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.data.requests.RequestLocalDataSource;
import com.cyvino.communicator.data.requests.RequestRepository;
import com.cyvino.communicator.data.requests.SaveRequestWorker;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of ActAddEditRequest: the request and its form, the option lists its fields choose from,
 * and the save. A save merges the pages' values into the form's data, stores the request (a new
 * one gets the selected facility, event, type and department), applies an approve (status 1) or
 * deny (status 4), and enqueues its upload (PUT Request by SaveRequestWorker).
 */
public class AddEditRequestViewModel extends ViewModel {

    /** Status of a request created on the device. */
    public static final int STATUS_NEW = 5;

    public boolean editable;
    public boolean newRequest;
    public boolean showFormMandatory;
    public String screenMode = "";
    /**
     * Read from AppConfig when the view model is created; canAddAttachment checks this list.
     */
    public ArrayList<String> permissions = AppConfig.getInstance().permissions;
    public RequestDetails requestDetails = new RequestDetails();
    public RequestFormLayout requestForm;
    public RequestType requestType;
    public String departmentId;
    public Department department;
    /** The pages that hand their values in on a save (every page but the grids). */
    public int formPageCount;
    /** The keys of the fields that pick from a list the screen loads. */
    public static final List<String> OPTION_FIELDS = Arrays.asList("event", "priority", "reported_via", "handled_dispatched_by",
            "department_reporting", "request_type");
    /** Options of the fields that pick from a list, by the field's key. */
    public final HashMap<String, List<? extends BaseEntity>> options = new HashMap<>();
    /** Rows of the grid sections, by section id. */
    public final HashMap<String, Object> gridValues = new HashMap<>();

    public final MutableLiveData<RequestFormLayout> requestFormLiveData = new MutableLiveData<>();
    public final MutableLiveData<RequestType> requestTypeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> editorEnabledLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> requestSavedLiveData = new MutableLiveData<>();

    /**
     * Reads under the same lock OptionsConsumer writes under, so a read does not overlap a loader
     * callback's put; a key whose list has not been loaded gives null.
     */
    public List<? extends BaseEntity> getOptions(String fieldKey) {
        synchronized (options) {
            return options.get(fieldKey);
        }
    }

    /**
     * Any one of the four photo or upload permissions is enough.
     */
    public boolean canAddAttachment() {
        return permissions.contains("COMM_TAKE_PHOTOS") || permissions.contains("COMM_VIDEO_UPLOAD")
                || permissions.contains("COMM_AUDIO_UPLOAD") || permissions.contains("COMM_FILE_UPLOAD");
    }

    /** The key of the form in the request's forms: "primary_form" for the primary form, else its id. */
    public String getFormKey() {
        // requestForm must be set before this is called; a non-primary form is keyed by get$oid of
        // its id.
        return requestForm.isPrimary() ? "primary_form" : requestForm.getId().get$oid();
    }

    /** The values the request holds for this form (empty for a new one). */
    public Map<String, Object> getFormValues() {
        FormInfo formInfo = requestDetails.getFormsMap().get(getFormKey());
        // When the form has no entry, or its entry has no data, a new empty map is returned, so
        // writes to it are not kept in the request.
        return formInfo != null && formInfo.getFormData() != null ? formInfo.getFormData().getOther() : new HashMap<>();
    }

    /**
     * values holds one map per page that hands values in. When menuId is the approve or deny item,
     * that action follows the save; any other id only saves.
     */
    public void saveRequest(List<HashMap<String, Object>> values, int menuId) {
        loadingLiveData.setValue(true);
        FormInfo formInfo = requestDetails.getFormsMap().get(getFormKey());
        // A request that does not hold this form yet gets a new FormInfo with the form's id and
        // name, stored under the same key getFormKey gives.
        if (formInfo == null) {
            formInfo = new FormInfo();
            formInfo.setFormId(requestForm.getId().get$oid());
            formInfo.setFormName(requestForm.getFormLayoutName());
            requestDetails.getFormsMap().put(getFormKey(), formInfo);
        }
        // Pages are merged in list order with putAll, so a key in two pages keeps the later page's
        // value: page 1 {a=1} then page 2 {a=2} leaves a=2. Grid rows are merged last and win over
        // any page value with the same key.
        for (HashMap<String, Object> pageValues : values) {
            formInfo.getFormData().getOther().putAll(pageValues);
        }
        formInfo.getFormData().getOther().putAll(gridValues);
        // The created and updated names are the user's full name for a web login and the device
        // name otherwise.
        boolean isWeb = BundleUtils.isUserLoginType("Web");
        String userName = isWeb ? Pref.getInstance().getUserFullName() : Pref.getInstance().getDeviceName();
        // Only a request with no id and no status counts as new. Once this block sets STATUS_NEW,
        // a second save of the same object skips it.
        if (TextUtils.isEmpty(requestDetails.getRequestId()) && requestDetails.getStatus() == null) {
            // The facility id is passed through StringSanitizer.decrypt before it is stored in the
            // request.
            requestDetails.setFacilityId(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
            requestDetails.setFacilityName(Pref.getInstance().getSelectedFacilityName());
            requestDetails.setEventId(Pref.getInstance().getSelectedEventID());
            requestDetails.setEventName(Pref.getInstance().getSelectedEventName());
            requestDetails.setSystemMode(Pref.getInstance().getEventMode());
            if (requestType != null) {
                requestDetails.setRequestTypeId(requestType.getId());
                requestDetails.setRequestTypeName(requestType.getRequestType());
            }
            requestDetails.setDepartmentId(departmentId);
            requestDetails.setDepartmentName(department != null ? department.getDepartmentName() : null);
            requestDetails.setStatus(STATUS_NEW);
            requestDetails.setIsDeleted(0);
            requestDetails.setIsStarred(0);
            requestDetails.setIsLocked(0);
            requestDetails.setCreatedById(ActivityUtils.getCurrentUserId());
            requestDetails.setCreatedByName(userName);
            requestDetails.setCreatedOn(AppUtils.getCurrentDateTime());
            // The form's own data gets the same department and new status as the request itself.
            formInfo.getFormData().setDepartmentId(requestDetails.getDepartmentId());
            formInfo.getFormData().setDepartmentName(requestDetails.getDepartmentName());
            formInfo.getFormData().setStatus(STATUS_NEW);
        }
        requestDetails.setUpdatedById(ActivityUtils.getCurrentUserId());
        requestDetails.setUpdatedByName(userName);
        requestDetails.setIsSync("1");
        RequestRepository repository = new RequestRepository(null, new RequestLocalDataSource(), null);
        repository.saveRequest(requestDetails, new RequestDataSource.OnRequestSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                // Built from the request document type and the device unique id; the same id names
                // the approve/deny target and the queued upload.
                String documentId = AppUtils.getDocumentId(RequestDetails.DOCUMENT_TYPE, requestDetails.getRequestDeviceUniqueId());
                if (menuId == R.id.incident_details_menu_approve || menuId == R.id.incident_details_menu_deny) {
                    // 1 approves and 4 denies. blockingSubscribe holds the calling thread until
                    // the call finishes and replaces requestDetails with the returned request, so
                    // this completes before the upload is queued.
                    repository.approveDenyRequest(documentId, menuId == R.id.incident_details_menu_approve ? 1 : 4)
                            .blockingSubscribe(saved -> requestDetails = saved);
                }
                // The document id is both in the worker's input and the key it is enqueued under.
                Data input = new Data.Builder().putString("url", "Request").putInt("request_type", 2)
                        .putString("input_data_type", "input_data_type_json_object").putString("documentId", documentId).build();
                SyncServiceController.getInstance().enqueueWorker(SaveRequestWorker.class, input, documentId);
                // The loading flag is cleared first, then the saved flag is raised.
                loadingLiveData.setValue(false);
                requestSavedLiveData.setValue(true);
            }

            @Override
            public void onError() {
                // A failed save only clears the loading flag; no saved signal is sent.
                loadingLiveData.setValue(false);
            }
        });
    }
}
