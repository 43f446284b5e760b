/*
 * Keeps a grid section's rows in the page's shared values map under the section id, so the page
 * and this object read and write one list. createView builds the row lines and the add button;
 * open starts the row screen for a row index, or -1 for a new row; onActivityResult puts the
 * returned row back and redraws. loadAssociatedPersons fills the rows and their originals from
 * storage before the page is built.
 */
package app.main.core.ui.incident.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.associatedPerson.APLocalDataSource;
import com.cyvino.communicator.data.incidents.associatedPerson.APRepository;
import com.cyvino.communicator.ui.formbuilder.ActAddEditGridItem;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.ActAddEditAPGridItem;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import app.shared.core.ui.formbuilder.incidentform.associatedperson.AssociatedPersonFormFragment;
import core.app.common.ui.grid.FragGridItemInput;
import core.app.common.ui.incident.grid.FragGridItemDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid section of the incident's Details page: its rows, a line each, and an add button while
 * the incident may be edited. A row opens on ActAddEditGridItem (FragGridItemDetails, a new row
 * FragGridItemInput); a row of an associated-person section ("associate": true) on
 * ActAddEditAPGridItem, its input handed over in the incident's IncidentDetailLiveData. The row
 * returned is added, or replaces the one opened. The rows are the page's value of the section and
 * are saved with the incident; an associated-person section's rows are the incident's stored
 * persons (APDao, each the person and its mapping), which the save stores again.
 */
public class GridSection {

    public final FormSection section;
    private final Fragment page;
    /**
     * The page's value map, shared with it; this section's rows live under section.getId().
     */
    private final Map<String, Object> values;
    /**
     * Differs for each grid on the page, so a row result reaches only the grid that opened it.
     */
    private final int requestCode;
    private boolean editable;
    /**
     * Null until createView, so showRows and setEditable leave the views alone before then.
     */
    private LinearLayout rowsView;
    private Button addButton;

    public GridSection(Fragment page, FormSection section, Map<String, Object> values, int requestCode, boolean editable) {
        this.page = page;
        this.section = section;
        this.values = values;
        this.requestCode = requestCode;
        this.editable = editable;
    }

    public static boolean isAssociatedPersons(FormSection section) {
        // Only a Boolean true counts; any other value, or none, is not an associated-person
        // section.
        return Boolean.TRUE.equals(section.getAdditionalProperties().get("associate"));
    }

    /** The stored persons of the incident, as the rows (and original rows) of its associated-person sections. */
    @SuppressWarnings("unchecked")
    public static void loadAssociatedPersons(IncidentFormLayout layout, IncidentDetails incident, Map<String, Object> values, Map<String, Object> originals) {
        // Persons are read once, at the first associated-person section, and shared by the later
        // ones.
        List<LinkedHashMap> persons = null;
        for (FormSection section : layout.getFormData()) {
            if (TextUtils.equals(section.getType(), "gridSection") && isAssociatedPersons(section)) {
                if (persons == null) {
                    // blockingFirst waits on the calling thread, here onCreate, for the stored
                    // persons.
                    persons = new APRepository(new APLocalDataSource(), null, null).getAssociatedPersonDetails(incident.getIncidentDeviceUniqueId()).blockingFirst();
                }
                ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
                for (LinkedHashMap person : persons) {
                    // A person joins the section whose id equals the grid_id of its row.
                    if (TextUtils.equals(section.getId(), String.valueOf(AssociatedPersonFormFragment.toRow(person).get("grid_id")))) {
                        rows.add(new HashMap<>(person));
                    }
                }
                values.put(section.getId(), rows);
                // The originals get their own list holding the same row maps, so adding or
                // replacing rows later leaves that list as loaded.
                originals.put(section.getId(), new ArrayList<>(rows));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<HashMap<String, Object>> rows() {
        Object rows = values.get(section.getId());
        // A missing or non-list value reads as no rows; that empty list is not stored back.
        return rows instanceof List ? (List<HashMap<String, Object>>) rows : new ArrayList<>();
    }

    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        rowsView = new LinearLayout(context);
        rowsView.setOrientation(LinearLayout.VERTICAL);
        layout.addView(rowsView);
        addButton = new Button(context);
        addButton.setId(R.id.btnAddGridRow);
        addButton.setText(R.string.label_add_row);
        // The add button opens the row screen with index -1, which means a new row.
        addButton.setOnClickListener(view -> open(-1));
        layout.addView(addButton);
        showRows();
        // Applied after the button exists, so read mode hides it from the start.
        setEditable(editable);
        return layout;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (addButton != null) {
            addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
    }

    private void showRows() {
        if (rowsView == null) {
            return;
        }
        // Rebuilt from scratch each time, so each line's captured index matches its row.
        rowsView.removeAllViews();
        List<HashMap<String, Object>> rows = rows();
        for (int index = 0; index < rows.size(); index++) {
            TextView line = new TextView(rowsView.getContext());
            line.setText(rowText(rows.get(index)));
            line.setTextAppearance(android.R.style.TextAppearance_Medium);
            final int row = index;
            line.setOnClickListener(view -> open(row));
            rowsView.addView(line);
        }
    }

    /** An associated person shows its name; another row the values of its fields. */
    private String rowText(HashMap<String, Object> row) {
        if (isAssociatedPersons(section)) {
            // The name comes from the row form of the stored person, the same form the person
            // screen is given.
            return FormFieldPickers.displayText(AssociatedPersonFormFragment.toRow(row).get("name"));
        }
        List<String> texts = new ArrayList<>();
        for (FormElement element : section.getGridData()) {
            // Empty field values are left out, so values A, empty and C show as "A, C".
            String text = FormFieldPickers.displayText(row.get(RequestFormFields.fieldKey(element)));
            if (!TextUtils.isEmpty(text)) {
                texts.add(text);
            }
        }
        return TextUtils.join(", ", texts);
    }

    private void open(int index) {
        ActNewIncident screen = (ActNewIncident) page.requireActivity();
        IncidentFormPresenterImpl presenter = (IncidentFormPresenterImpl) screen.presenter;
        // A new row, index -1, starts as an empty map.
        HashMap<String, Object> row = index >= 0 ? rows().get(index) : new HashMap<>();
        Intent intent;
        if (isAssociatedPersons(section)) {
            String documentId = screen.getIntent().getStringExtra("documentId");
            // Besides the intent, the person screen gets its input through the screen's live data
            // map, created here if it is still null.
            HashMap<String, Object> handover = screen.incidentDetailLiveData.getValue();
            if (handover == null) {
                handover = new HashMap<>();
                screen.incidentDetailLiveData.setValue(handover);
            }
            HashMap<String, Object> details = index >= 0 ? AssociatedPersonFormFragment.toRow(row) : new HashMap<>();
            handover.put("form_section", section);
            handover.put("incident_form_data", presenter.formData);
            handover.put("grid_item_details", details);
            // A separate copy is given as the original, so edits to the details leave it as
            // opened.
            handover.put("original_details", new HashMap<>(details));
            handover.put("list_choice_settings", presenter.listChoiceSettings);
            intent = ActAddEditAPGridItem.createIntent(screen, new LinkedHashMap<>(details), index, editable, documentId);
        } else {
            // An existing row opens in FragGridItemDetails, a new one in FragGridItemInput; the
            // row is passed twice, as separate copies.
            String fragment = (index >= 0 ? FragGridItemDetails.class : FragGridItemInput.class).getSimpleName();
            intent = ActAddEditGridItem.newIntent(screen, section, new LinkedHashMap<>(row), new LinkedHashMap<>(row), index, fragment,
                    presenter.formData, index >= 0, new ArrayList<>(), presenter.eventDetails, editable, presenter.documentId);
        }
        // Started from the page, so the result comes back to its onActivityResult, which offers it
        // to each grid.
        page.startActivityForResult(intent, requestCode);
    }

    /** Takes the row a row screen returns; false for a result that is not this section's. */
    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        // A cancelled result, or one without data, changes nothing but still counts as this
        // section's.
        if (resultCode == Activity.RESULT_OK && data != null) {
            HashMap<String, Object> row = (HashMap<String, Object>) data.getSerializableExtra("grid_item_details");
            int index = data.getIntExtra("grid_item_index", -1);
            ArrayList<HashMap<String, Object>> rows = new ArrayList<>(rows());
            // An index inside the list replaces that row; -1 or one out of range appends, so index
            // 2 with 2 rows adds a third.
            if (index >= 0 && index < rows.size()) {
                rows.set(index, row);
            } else {
                rows.add(row);
            }
            // A new list replaces the old one in values, so any holder of the old list is not
            // changed.
            values.put(section.getId(), rows);
            showRows();
        }
        return true;
    }
}
