package core.app.common.ui.grid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.ui.formbuilder.ActAddEditGridItem;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;

import java.util.HashMap;

/**
 * The fields of one row of an incident form's grid section (the section's grid elements), filled
 * from gridItemDetails; a field that picks opens the incident form's pickers. Each change goes to the screen, which follows whether the row changed;
 * save returns the row with its index when no required field is empty, and the change check asks
 * before discarding changes.
 */
public class FragGridItemInput extends Fragment {

    public HashMap<String, Object> gridItemDetails = new HashMap<>();
    public FormSection formSection;
    public RequestFormFields fields;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public ActAddEditGridItem host() {
        return (ActAddEditGridItem) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        formSection = (FormSection) requireArguments().getSerializable("form_section");
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);
        fields = new RequestFormFields(layout, requireArguments().getBoolean("READ_WRITE_MODE", true));
        // The fields open the incident module's ("5") pickers.
        fields.pickers = new FormFieldPickers(this, "5", "ims", host().documentId, null);
        for (FormElement element : formSection.getGridData()) {
            if (RequestFormFields.isShown(element.isFieldCommunicatorOption())) {
                addField(element, gridItemDetails == null ? null : gridItemDetails.get(RequestFormFields.fieldKey(element)));
            }
        }
        fields.onChange = () -> host().onElementChanged(shownValues());
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return scrollView;
    }

    /** A field of the row: picked from the element's options when it has them, else typed. */
    public TextFieldElement addField(FormElement element, Object value) {
        boolean hasOptions = element.prepareFieldOptionsData() != null && !element.prepareFieldOptionsData().isEmpty();
        return fields.add(element, value, hasOptions ? element::prepareFieldOptionsData : null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fields.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host().initFormChangeTracker();
    }

    /** Every shown field's value, an empty one as "". */
    public HashMap<String, Object> shownValues() {
        HashMap<String, Object> values = new HashMap<>();
        for (FormElement element : formSection.getGridData()) {
            String key = RequestFormFields.fieldKey(element);
            if (RequestFormFields.isShown(element.isFieldCommunicatorOption())) {
                values.put(key, fields.values.containsKey(key) ? fields.values.get(key) : "");
            }
        }
        return values;
    }

    /** The row as saved: the values it came with (such as its record number) and the fields' values. */
    public HashMap<String, Object> row() {
        HashMap<String, Object> row = gridItemDetails == null ? new HashMap<>() : new HashMap<>(gridItemDetails);
        for (FormElement element : formSection.getGridData()) {
            row.remove(RequestFormFields.fieldKey(element));
        }
        row.putAll(fields.values);
        return row;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        ActAddEditGridItem host = host();
        if (item.getItemId() == R.id.menu_save_from_layout_activity) {
            if (fields.validate()) {
                host.dismissFormChangeTracker();
                Intent data = new Intent();
                data.putExtra("grid_item_details", row());
                data.putExtra("grid_item_index", host.gridItemIndex);
                host.setResult(Activity.RESULT_OK, data);
                host.finish();
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_change_detect) {
            host.confirmDiscardChanges(host.hasChanges);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
