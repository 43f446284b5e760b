/*
 * Overrides sections() to build one element section in memory as plain maps and convert it with
 * Jackson into a FormSection, so the base class builds it like any other form; newInstance passes
 * null sections because this class never reads them from the arguments.
 */
package core.app.internal.ui.formlayout;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event's details on a form of their own, for an account that defines no event form: its name
 * (required), type, category and entity.
 */
public class FormLayoutFragment extends FormLayoutBuilderFragment {

    public static FormLayoutFragment newInstance(HashMap<String, Object> values) {
        FormLayoutFragment fragment = new FormLayoutFragment();
        fragment.setArguments(arguments(null, values));
        return fragment;
    }

    @Override
    public List<FormSection> sections() {
        Map<String, Object> section = new HashMap<>();
        section.put("id", "event_details");
        section.put("type", "elementSection");
        section.put("elements", Arrays.asList(element("event_name", R.string.label_event_name, "textbox", true),
                element(EVENT_TYPE, R.string.label_event_type, "dropdown", false),
                element(EVENT_CATEGORY, R.string.label_event_category, "dropdown", false),
                element(ENTITY, R.string.label_event_entity, "dropdown", false)));
        // Unknown properties are ignored, so the maps need only the keys they set; the section is
        // rebuilt on each call.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new ArrayList<>(Arrays.asList(mapper.convertValue(section, FormSection.class)));
    }

    /**
     * uniqueId and fieldKey hold the same key, which is what the base class matches against
     * EVENT_TYPE, EVENT_CATEGORY and ENTITY; the label is resolved with getString here, so the
     * fragment must be attached.
     */
    private Map<String, Object> element(String key, int label, String type, boolean required) {
        Map<String, Object> element = new HashMap<>();
        element.put("uniqueId", key);
        element.put("fieldKey", key);
        element.put("fieldLabel", getString(label));
        element.put("type", type);
        element.put("fieldRequiredOption", required);
        element.put("fieldCommunicatorOption", true);
        return element;
    }
}
