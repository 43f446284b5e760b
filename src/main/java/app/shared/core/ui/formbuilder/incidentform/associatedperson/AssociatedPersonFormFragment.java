package app.shared.core.ui.formbuilder.incidentform.associatedperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.accountFacilities.FacilityDao;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.facilityMultiSelect.ActFacilityMultiSelect;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.ActivityUtils;

import core.app.common.ui.grid.FragGridItemInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An associated person row of an incident (ActAddEditAPGridItem): the fields of the section's grid
 * elements, the person's facilities chosen on ActFacilityMultiSelect. The row is kept as the
 * incident's persons are stored (APDao): the person ("associated_person") and its mapping to the
 * incident ("ims_inc_associated_person"), whose formData holds the grid section (grid_id) and the
 * fields of this incident's mapping (keys inc_asso_*); the other fields are the person's. The
 * form shows the row flattened by toRow and saves it back into the two.
 */
public class AssociatedPersonFormFragment extends FragGridItemInput {

    private static final int PICK_FACILITIES = 3101;
    private static final String FACILITY_KEY = "facility";

    /** The host's media of the row not uploaded yet. */
    public interface UnsyncDataSource {
        ArrayList<HashMap<String, Object>> getUnsyncedElementData();
    }

    public TextFieldElement facilityField;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> details = (HashMap<String, Object>) requireArguments().getSerializable("new_field_details");
        gridItemDetails = details == null ? new HashMap<>() : details;
    }

    /** The stored row (the person and its mapping) as the form shows it: their fields side by side. */
    public static HashMap<String, Object> toRow(Map<String, Object> entry) {
        Map<String, Object> person = part(entry, "associated_person");
        Map<String, Object> mapping = part(entry, "ims_inc_associated_person");
        HashMap<String, Object> row = new HashMap<>(person);
        row.putAll(part(mapping, "formData"));
        row.put("associated_person", person);
        row.put("ims_inc_associated_person", mapping);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> part(Map<String, Object> map, String key) {
        Object part = map == null ? null : map.get(key);
        return part instanceof Map ? new HashMap<>((Map<String, Object>) part) : new HashMap<>();
    }

    @Override
    public TextFieldElement addField(FormElement element, Object value) {
        if (!FACILITY_KEY.equals(RequestFormFields.fieldKey(element))) {
            return super.addField(element, value);
        }
        facilityField = fields.add(element, value, ArrayList::new);
        facilityField.getTextEditText().setOnClickListener(view -> openFacilities(element));
        facilityField.getTextEditText().setEnabled(requireArguments().getBoolean("READ_WRITE_MODE", true));
        return facilityField;
    }

    /** Opens the account's facilities, the person's ticked, with the same input in DueDataHolder for a restored screen. */
    public void openFacilities(FormElement element) {
        ArrayList<BaseEntity> all = new ArrayList<>(new FacilityDao().getFacility().blockingGet());
        ArrayList<BaseEntity> selected = new ArrayList<>();
        Object chosen = fields.values.get(FACILITY_KEY);
        for (BaseEntity facility : all) {
            for (Object option : chosen instanceof List ? (List<?>) chosen : new ArrayList<>()) {
                if (TextUtils.equals(facility.getKey(), String.valueOf(((Map<?, ?>) option).get("id")))) {
                    selected.add(facility);
                }
            }
        }
        HashMap<String, Object> screen = new HashMap<>();
        screen.put("fieldLabel", element.getFieldLabel());
        screen.put("elementId", FACILITY_KEY);
        screen.put("elementType", element.getType());
        screen.put("allList", all);
        screen.put("selectedList", selected);
        DueDataHolder.getInstance().updater.setValue(screen);
        Intent intent = new Intent(requireContext(), ActFacilityMultiSelect.class);
        intent.putExtra("TITLE", element.getFieldLabel());
        intent.putExtra("ELEMENT_ID", FACILITY_KEY);
        intent.putExtra("ELEMENT_TYPE", element.getType());
        intent.putExtra("ALL_FIELD_OPTIONS", all);
        intent.putExtra("KEY_SELECTED_ENTITIES", selected);
        startActivityForResult(intent, PICK_FACILITIES);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FACILITIES && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<HashMap<String, Object>> facilities = new ArrayList<>();
            for (BaseEntity facility : (ArrayList<BaseEntity>) data.getSerializableExtra("KEY_SELECTED_ENTITIES")) {
                HashMap<String, Object> option = new HashMap<>();
                option.put("id", facility.getKey());
                option.put("name", facility.getValue());
                facilities.add(option);
            }
            if (facilities.isEmpty()) {
                fields.values.remove(FACILITY_KEY);
            } else {
                fields.values.put(FACILITY_KEY, facilities);
                facilityField.removeErrorExplicitly();
            }
            facilityField.getTextEditText().setText(FormFieldPickers.displayText(facilities));
            fields.onChange.run();
        }
    }

    /**
     * The row as stored: the person with the person's fields and its name, the mapping with this
     * incident's fields and the grid section. A new person and mapping get their unique ids here;
     * a new person has no server id yet ("").
     */
    @Override
    public HashMap<String, Object> row() {
        Map<String, Object> person = part(gridItemDetails, "associated_person");
        Map<String, Object> mapping = part(gridItemDetails, "ims_inc_associated_person");
        Map<String, Object> form = part(mapping, "formData");
        if (!person.containsKey("assoc_unique_id")) {
            person.put("assoc_unique_id", ActivityUtils.generateUniqueId());
            person.put("associated_person_id", "");
        }
        if (!mapping.containsKey("incident_associated_person_unique_id")) {
            mapping.put("incident_associated_person_unique_id", ActivityUtils.generateUniqueId());
        }
        for (FormElement element : formSection.getGridData()) {
            String key = RequestFormFields.fieldKey(element);
            Map<String, Object> target = key.startsWith("inc_asso_") ? form : person;
            target.remove(key);
            if (fields.values.containsKey(key)) {
                target.put(key, fields.values.get(key));
            }
        }
        String name = (FormFieldPickers.displayText(person.get("first_name")) + " " + FormFieldPickers.displayText(person.get("last_name"))).trim();
        if (!name.isEmpty()) {
            person.put("name", name);
        }
        form.put("grid_id", formSection.getId());
        mapping.put("formData", form);
        mapping.put("assoc_unique_id", person.get("assoc_unique_id"));
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("associated_person", person);
        entry.put("ims_inc_associated_person", mapping);
        return entry;
    }
}
