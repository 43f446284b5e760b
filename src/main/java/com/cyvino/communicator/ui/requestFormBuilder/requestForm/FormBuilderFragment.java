/*
 * Builds the editor for one grid row from its arguments: each grid element that isShown allows
 * becomes a field through RequestFormFields, prefilled from the row's details. When original
 * details are given, they replace the values that change checks compare against. The rest is
 * driven by the host's options menu: save hands a copy of the values to the host through
 * FormBuilderContract.GridItemCallbacks, and the change check finishes the host with
 * RESULT_CANCELED. The host activity must implement that interface.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import c.a.a.i.d.FormBuilderContract;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import java.util.HashMap;

/**
 * The fields of one grid row (the grid section's elements). Save hands the row to the host when
 * no required field is empty; a change check closes the editor, after a discard question when the
 * row changed.
 */
public class FormBuilderFragment extends Fragment {

    public RequestFormFields fields;

    /**
     * Every value goes into the arguments bundle, so a recreated fragment rebuilds the same row
     * from it.
     */
    public static FormBuilderFragment newInstance(FormSection formSection, HashMap<String, Object> details,
                                                  boolean showFormMandatory, HashMap<String, Object> originalDetails,
                                                  boolean readWriteMode) {
        FormBuilderFragment fragment = new FormBuilderFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("form_section", formSection);
        arguments.putSerializable("grid_item_details", details);
        arguments.putBoolean("SHOW_FORM_MANDATORY", showFormMandatory);
        arguments.putSerializable("original_details", originalDetails);
        arguments.putBoolean("READ_WRITE_MODE", readWriteMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the host's save and change-check menu items to reach onOptionsItemSelected
        // here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        FormSection formSection = (FormSection) arguments.getSerializable("form_section");
        HashMap<String, Object> details = (HashMap<String, Object>) arguments.getSerializable("grid_item_details");
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);
        fields = new RequestFormFields(layout, arguments.getBoolean("READ_WRITE_MODE"));
        // details must not be null; a new row arrives as an empty map, so its fields start blank.
        // Elements that isShown rejects get no field, so they are neither checked nor returned.
        for (FormElement element : formSection.getGridData()) {
            if (RequestFormFields.isShown(element.isFieldCommunicatorOption())) {
                fields.add(element, details.get(RequestFormFields.fieldKey(element)), null);
            }
        }
        HashMap<String, Object> originalDetails = (HashMap<String, Object>) arguments.getSerializable("original_details");
        // When given, the original details replace the baseline that hasChanges compares the
        // fields against.
        if (originalDetails != null) {
            fields.originalValues.clear();
            fields.originalValues.putAll(originalDetails);
        }
        // A ScrollView wraps the fields, so a row with many fields can be scrolled.
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity host = requireActivity();
        if (item.getItemId() == R.id.menu_save_from_layout_activity) {
            // On a failed check nothing is sent to the host, but the menu event is still consumed.
            if (fields.validate()) {
                ((FormBuilderContract.GridItemCallbacks) host).setLoading(true);
                ((FormBuilderContract.GridItemCallbacks) host).publishDetails(new HashMap<>(fields.values));
            }
            return true;
        } else if (item.getItemId() == R.id.menu_change_detect) {
            // An unchanged row closes at once. A changed one asks first: only the positive button
            // discards and closes, and the negative one just dismisses the dialog and leaves the
            // editor open.
            if (fields.hasChanges()) {
                new ConfirmDialog.ConfirmDialogBuilder(host).setMessage(getString(R.string.msg_back_pressed_create_incident_screen))
                        .setCancelable(true).setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                            @Override
                            public void onPositiveClick(AlertDialog dialog) {
                                // Finishes the host with RESULT_CANCELED and no result data, so no
                                // row is returned.
                                host.setResult(Activity.RESULT_CANCELED);
                                host.finish();
                            }

                            @Override
                            public void onNegativeClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                host.setResult(Activity.RESULT_CANCELED);
                host.finish();
            }
            return true;
        }
        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
