package core.app.common.ui.incident.grid;

import android.os.Bundle;

import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;

import core.app.common.ui.grid.FragGridItemInput;

import java.util.HashMap;

/**
 * A stored row of an incident form's grid section, opened from the form: its fields as
 * FragGridItemInput shows them, read-only unless the incident may be edited.
 */
public class FragGridItemDetails extends FragGridItemInput {

    public static FragGridItemDetails newInstance(FormSection formSection, FormData formData, HashMap<String, Object> originalGridItemDetails,
                                                  boolean showFormMandatory, boolean readWriteMode, String documentId) {
        FragGridItemDetails fragment = new FragGridItemDetails();
        Bundle arguments = new Bundle();
        arguments.putSerializable("form_section", formSection);
        arguments.putSerializable(FormData.DOCUMENT_TYPE, formData);
        arguments.putSerializable("original_grid_item_details", originalGridItemDetails);
        arguments.putBoolean("SHOW_FORM_MANDATORY", showFormMandatory);
        arguments.putBoolean("READ_WRITE_MODE", readWriteMode);
        arguments.putString("documentId", documentId);
        fragment.setArguments(arguments);
        return fragment;
    }
}
