package com.cyvino.communicator.uicomponents.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.attachmentlist.addEditAttachment.ActAddEditAttachment;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.advancedreacheditor.ActAdvancedEditor;
import com.cyvino.communicator.uicomponents.assignedToElement.ActAssignedTo;
import com.cyvino.communicator.uicomponents.dueComponent.ActAddEditDue;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActMultiChoice;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActNestedChoice;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActSingleChoice;
import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPickerIncidentType;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;
import com.cyvino.communicator.uicomponents.newNestedPicker.requestType.ActRequestType;
import com.cyvino.communicator.uicomponents.widgets.resolution.resolutionChangeRequirement.ActResolution;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignature;
import com.cyvino.communicator.uicomponents.widgets.singleSelect.ActSingleSelect;
import com.cyvino.communicator.utility.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.app.shared.ui.picker.FieldOptionFragment;

/**
 * The screens the fields of the incident and request forms open, and the values their answers
 * give the fields. A default field opens its screen by its fieldKey: incident_type the incident
 * type picker, request_type the request type picker, resolution the resolution picker, location
 * and section (and the pickup/dropoff ones, a section with the locations chosen for it) the
 * location/section picker, assigned_to the assigned-to picker of the form's module, due the due
 * picker; another field that picks from a list the form loads (priority, reported via, ...) the
 * single select. A custom field opens its screen by its type: signature the signature pad,
 * advance_editor the notes editor, file_uploader and image_capture the attachment screen; one with
 * options of its own the choice pickers: the nested choice when its options have children, else
 * the multi choice for a checkbox and the single choice for the others. Picked options are kept
 * as [{id, name}], assignees as [{id, type, value}], the due and the signature as their maps, the
 * notes as their HTML and files as their list.
 */
public class FormFieldPickers {

    public static final int REQUEST_FIELD_SCREEN = 3001;
    /** What answer() gives when the screen gave the field no answer. */
    public static final Object NO_ANSWER = new Object();
    private static final List<String> LOCATIONS = Arrays.asList("location", "pickup_location", "dropoff_location");
    private static final List<String> SECTIONS = Arrays.asList("section", "pickup_section", "dropoff_section");
    private static final List<String> KEYED = Arrays.asList("incident_type", "request_type", "resolution", "assigned_to", "due");
    private static final List<String> TYPED = Arrays.asList("signature", "advance_editor", "file_uploader", "image_capture");

    private final Fragment form;
    private final String moduleId;
    private final String moduleName;
    private final String documentId;
    private final String departmentId;
    /** The field whose screen is open; the form keeps it while the screen is up. */
    public String openKey;

    public FormFieldPickers(Fragment form, String moduleId, String moduleName, String documentId, String departmentId) {
        this.form = form;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.documentId = documentId;
        this.departmentId = departmentId;
    }

    /** Whether the field is filled on a screen of its own, as a list the form loads is too. */
    public static boolean opensScreen(String key, FormElement element) {
        return KEYED.contains(key) || LOCATIONS.contains(key) || SECTIONS.contains(key) || TYPED.contains(element.getType())
                || (element.prepareFieldOptionsData() != null && !element.prepareFieldOptionsData().isEmpty());
    }

    /** Opens the field's screen with its value; lookup is the list the form loaded for it, if any. */
    @SuppressWarnings("unchecked")
    public void open(String key, FormElement element, Map<String, Object> values, List<? extends BaseEntity> lookup) {
        Context context = form.requireContext();
        Object value = values.get(key);
        String type = element.getType();
        HashMap<String, Object> input = new HashMap<>();
        input.put("fieldLabel", element.getFieldLabel());
        input.put("elementId", key);
        input.put("elementType", type);
        input.put("selectedList", options(value));
        Intent intent;
        if ("file_uploader".equals(type) || "image_capture".equals(type)) {
            input = null;
            intent = ActAddEditAttachment.createIntent(context, key, type, element.getFieldLabel(),
                    value instanceof ArrayList ? (ArrayList<HashMap<String, String>>) value : new ArrayList<>(), null, false, documentId);
        } else if ("signature".equals(type)) {
            input = null;
            Object disclaimer = element.getAdditionalProperties().get("disclaimerMessage");
            Map<String, Object> signature = value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
            intent = signature.get("signatureLocalPath") == null
                    ? ActSignature.createBaseIntent(context, key, disclaimer == null ? null : disclaimer.toString(), false, true)
                    : ActSignature.createSignatureIntent(context, key, disclaimer == null ? null : disclaimer.toString(),
                    (String) signature.get("signatureLocalPath"), (String) signature.get("signedBy"), true, true);
        } else if ("advance_editor".equals(type)) {
            input = null;
            intent = new Intent(context, ActAdvancedEditor.class).putExtra("HTML_DATA", value == null ? "" : value.toString())
                    .putExtra("EDITOR_ELEMENT_ID", key);
        } else if ("assigned_to".equals(key)) {
            input.put("selectedList", assignees(value));
            if (departmentId != null) {
                input.put("department_id", departmentId);
            }
            intent = ActAssignedTo.createIntent(context, moduleId);
        } else if ("due".equals(key)) {
            input = value instanceof Map ? new HashMap<>((Map<String, Object>) value) : new HashMap<>();
            intent = new Intent(context, ActAddEditDue.class).putExtra("elementId", key).putExtra("fieldLabel", element.getFieldLabel());
        } else if (LOCATIONS.contains(key) || SECTIONS.contains(key)) {
            input.put("moduleName", moduleName);
            input.put("isSingleSelect", false);
            if (SECTIONS.contains(key)) {
                input.put("selectedLocationList", options(values.get(key.replace("section", "location"))));
            }
            intent = ActNestedPickerVM.newIntent(context);
        } else if ("incident_type".equals(key)) {
            input.put("isSingleSelect", true);
            input.put("eventMode", Pref.getInstance().getEventMode());
            input.put("DOCUMENT_ID", documentId);
            intent = new Intent(context, ActNestedPickerIncidentType.class);
        } else if ("request_type".equals(key) || "resolution".equals(key)) {
            input.put("isSingleSelect", "request_type".equals(key));
            input.put("allList", FieldOptionFragment.optionTree(lookup == null ? new ArrayList<>() : (List<? extends BaseNestedDocument>) lookup));
            intent = new Intent(context, "request_type".equals(key) ? ActRequestType.class : ActResolution.class);
        } else if (element.prepareFieldOptionsData() == null || element.prepareFieldOptionsData().isEmpty()) {
            input = null;
            ArrayList<BaseEntity> list = lookup == null ? new ArrayList<>() : new ArrayList<>(lookup);
            BaseEntity selected = null;
            for (BaseEntity option : list) {
                if (!options(value).isEmpty() && TextUtils.equals(option.getKey(), options(value).get(0).getKey())) {
                    selected = option;
                }
            }
            intent = ActSingleSelect.createIntent(context, key, type, element.getFieldLabel(), list, selected);
        } else {
            boolean nested = false;
            for (FieldOption option : element.prepareFieldOptionsData()) {
                nested |= option.getChilds() != null && !option.getChilds().isEmpty();
            }
            input.put("isSingleSelect", !"checkbox".equals(type));
            input.put("allList", element.prepareFieldOptionsData());
            intent = nested ? ActNestedChoice.createIntent(context) : "checkbox".equals(type) ? ActMultiChoice.createIntent(context)
                    : ActSingleChoice.createIntent(context);
        }
        openKey = key;
        DueDataHolder.getInstance().updater.setValue(input);
        form.startActivityForResult(intent, REQUEST_FIELD_SCREEN);
    }

    /**
     * The value the open field's screen answered with: from its result extras, or from the map it
     * handed back through DueDataHolder; null when it cleared the field (a deleted signature). A
     * file or signature it gave is kept for the upload in the record's unSyncMediaList.
     */
    @SuppressWarnings("unchecked")
    public Object answer(int requestCode, int resultCode, Intent data, List<HashMap<String, Object>> unSyncMediaList) {
        if (requestCode != REQUEST_FIELD_SCREEN || resultCode != Activity.RESULT_OK || openKey == null) {
            return NO_ANSWER;
        }
        Object handedBack = DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();
        if (data != null && data.hasExtra("SELECTED_FIELD_OPTION")) {
            return optionValues(Arrays.asList((BaseEntity) data.getSerializableExtra("SELECTED_FIELD_OPTION")));
        } else if (data != null && data.hasExtra("ELEMENT_DATA")) {
            keepForUpload(unSyncMediaList, moduleId, (Map<String, ?>) data.getSerializableExtra("POSITION"));
            return data.getSerializableExtra("ELEMENT_DATA");
        } else if (data != null && data.hasExtra("HTML_DATA")) {
            return data.getStringExtra("HTML_DATA");
        } else if (data != null && data.hasExtra("SIGNATURE_PATH")) {
            String path = data.getStringExtra("SIGNATURE_PATH");
            HashMap<String, Object> signature = new HashMap<>();
            signature.put("signature", path.substring(path.lastIndexOf('/') + 1));
            signature.put("signatureLocalPath", path);
            signature.put("signedBy", data.getStringExtra("SIGNED_BY_NAME"));
            keepForUpload(unSyncMediaList, moduleId, signatureMedia(openKey.hashCode(), path));
            return signature;
        } else if (!(handedBack instanceof Map)) {
            keepForUpload(unSyncMediaList, moduleId, signatureMedia(openKey.hashCode(), null));
            return null;
        }
        HashMap<String, Object> map = new HashMap<>((Map<String, Object>) handedBack);
        if ("assigned_to".equals(openKey)) {
            List<Map<String, Object>> assignees = new ArrayList<>();
            for (AssignedToModel assignee : (List<AssignedToModel>) map.get("selectedList")) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("id", assignee.getId());
                entry.put("type", assignee.getType());
                entry.put("value", assignee.getValue());
                assignees.add(entry);
            }
            return assignees;
        } else if (map.get("selectedList") != null) {
            return optionValues((List<? extends BaseEntity>) map.get("selectedList"));
        }
        map.remove("elementId");
        return map;
    }

    /**
     * Keeps a file or signature that the form took for the media sync: in its record's
     * unSyncMediaList, which the record's save stores and the media workers upload from after the
     * record reached the server, with the form's module. It takes the place of the entry with its
     * id (an edited file uploads once); one without a file (a deleted signature) drops that entry.
     */
    public static void keepForUpload(List<HashMap<String, Object>> unSyncMediaList, String moduleId, Map<String, ?> media) {
        if (unSyncMediaList == null || media == null) {
            return;
        }
        unSyncMediaList.removeIf(entry -> String.valueOf(entry.get("id")).equals(String.valueOf(media.get("id"))));
        if (media.get("file_path") != null) {
            HashMap<String, Object> entry = new HashMap<>(media);
            entry.put("module_id", moduleId);
            unSyncMediaList.add(entry);
        }
    }

    /**
     * Keeps the signature of a comment that a comment screen gave back (a file name in the
     * signature folder) for the upload when it is new: a new comment's, or an edit's that differs
     * from the signature of the comment it replaces, whose entry, still waiting, is dropped.
     */
    public static void keepCommentSignature(Context context, List<HashMap<String, Object>> unSyncMediaList, String moduleId,
                                            Map<String, Object> replaced, Map<String, Object> comment) {
        String before = replaced == null || replaced.get("signature") == null ? "" : (String) replaced.get("signature");
        String signature = comment.get("signature") == null ? "" : (String) comment.get("signature");
        if (!before.equals(signature) && !before.isEmpty()) {
            keepForUpload(unSyncMediaList, moduleId, signatureMedia(before.hashCode(), null));
        }
        if (!before.equals(signature) && !signature.isEmpty()) {
            keepForUpload(unSyncMediaList, moduleId, signatureMedia(signature.hashCode(), AppUtils.getSignaturePath(context) + signature));
        }
    }

    /**
     * The upload of a signature under an id that fits an int (the upload's notification id): a
     * field's is the field's, so a new one replaces it and a deletion drops it; a comment's is its file's.
     */
    private static HashMap<String, Object> signatureMedia(int id, String path) {
        HashMap<String, Object> media = new HashMap<>();
        media.put("id", String.valueOf(id & Integer.MAX_VALUE));
        media.put("file_path", path);
        media.put("file_original_name", path == null ? null : AppUtils.getFileNameFromUrl(path));
        media.put("file_type", "signature");
        media.put("signature", Boolean.TRUE);
        media.put("isSync", "1");
        return media;
    }

    private static ArrayList<HashMap<String, Object>> optionValues(List<? extends BaseEntity> options) {
        ArrayList<HashMap<String, Object>> values = new ArrayList<>();
        for (BaseEntity option : options) {
            HashMap<String, Object> value = new HashMap<>();
            value.put("id", option.getKey());
            value.put("name", option.getValue());
            values.add(value);
        }
        return values;
    }

    /** The options a value of picked options holds, for the picker to show them chosen. */
    public static ArrayList<FieldOption> options(Object value) {
        ArrayList<FieldOption> options = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Map) {
                    FieldOption option = new FieldOption();
                    option.setId(String.valueOf(((Map<?, ?>) item).get("id")));
                    option.setOptionName(String.valueOf(((Map<?, ?>) item).get("name")));
                    options.add(option);
                }
            }
        }
        return options;
    }

    private static ArrayList<AssignedToModel> assignees(Object value) {
        ArrayList<AssignedToModel> assignees = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                AssignedToModel assignee = new AssignedToModel();
                assignee.setId(String.valueOf(((Map<?, ?>) item).get("id")));
                assignee.setType(String.valueOf(((Map<?, ?>) item).get("type")));
                assignee.setValue(String.valueOf(((Map<?, ?>) item).get("value")));
                assignees.add(assignee);
            }
        }
        return assignees;
    }

    /** What a field shows of its value: the notes as text, else displayText. */
    public static String displayText(FormElement element, Object value) {
        if ("advance_editor".equals(element.getType()) && value != null) {
            return Html.fromHtml(value.toString(), Html.FROM_HTML_MODE_LEGACY).toString().trim();
        }
        return displayText(value);
    }

    /**
     * The names of picked options, assignees or files; the signer of a signature; a due as its date,
     * or its event marker and the minutes after it; else the value itself.
     */
    public static String displayText(Object value) {
        if (value instanceof List) {
            List<String> names = new ArrayList<>();
            for (Object item : (List<?>) value) {
                names.add(item instanceof Map ? displayText(item) : String.valueOf(item));
            }
            return TextUtils.join(", ", names);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            for (String name : new String[]{"name", "signedBy", "file_original_name"}) {
                if (map.get(name) != null) {
                    return String.valueOf(map.get(name));
                }
            }
            if ("event_marker".equals(map.get("type"))) {
                return map.get("value") + " +" + map.get("mins");
            }
            // An assignee names its type; a due date has none.
            return map.get("value") == null ? "" : map.get("type") != null ? String.valueOf(map.get("value"))
                    : AppUtils.formatUserDateTime(String.valueOf(map.get("value")));
        }
        return value == null ? "" : String.valueOf(value);
    }
}
