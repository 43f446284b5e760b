/*
 * Builds the request's details page in code: a vertical LinearLayout inside a ScrollView, filled
 * by a RequestFormFields that holds the entered values. Section titles and fields are added in the
 * form's order, each field seeded from the view model's form values. Each change sends a copy of
 * all values to the host activity, which must implement DetailsListener; collectValues returns a
 * copy too, or null after naming the first missing field and switching to this page's tab.
 */
package com.cyvino.communicator.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.ActAddEditRequest;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.AddEditRequestViewModel;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestPageFragment;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import java.util.HashMap;

/**
 * The details page of a request: the fields of its form's element sections (the summary aside,
 * which the general info page shows), each section under its name. Fields whose key names a list
 * the view model loaded (priority, reported via, event, ...) pick from it, and the others that
 * FormFieldPickers fills open their screens (those of the request module, "7").
 */
public class DetailsFragment extends RequestPageFragment {

    /**
     * Created in onCreateView, so null until the view exists; hasChanges checks for that.
     */
    public RequestFormFields fields;

    public interface DetailsListener {
        void onOtherDetailsChanged(HashMap<String, Object> otherDetailsMap);

        void onFormDataCollected(HashMap<String, Object> formDataMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddEditRequestViewModel viewModel = getViewModel();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);
        fields = new RequestFormFields(layout, viewModel.editable);
        // The view model's departmentId wins; the request's own department is the fallback when it
        // is null.
        fields.pickers = new FormFieldPickers(this, "7", "request_tracker", viewModel.requestDetails.getDocumentId(),
                viewModel.departmentId != null ? viewModel.departmentId : viewModel.requestDetails.getDepartmentId());
        for (FormSection section : viewModel.requestForm.getFormData()) {
            // Only element sections that have elements are drawn; the type is matched ignoring
            // case.
            if (!"elementSection".equalsIgnoreCase(section.getType()) || section.getFormElements() == null) {
                continue;
            }
            // The title is added even if every element of the section is filtered out below.
            TextView title = new TextView(requireContext());
            title.setText(section.getFieldName());
            layout.addView(title);
            for (FormElement element : section.getFormElements()) {
                String key = RequestFormFields.fieldKey(element);
                if (RequestFormFields.isShown(element.isFieldCommunicatorOption()) && !"summary".equals(key)) {
                    // A key absent from the form values seeds the field with null; the lambda
                    // defers viewModel.getOptions until the field asks, and keys outside
                    // OPTION_FIELDS get no options.
                    fields.add(element, viewModel.getFormValues().get(key),
                            AddEditRequestViewModel.OPTION_FIELDS.contains(key) ? () -> viewModel.getOptions(key) : null);
                }
            }
        }
        // A fresh copy each time, so the map the listener holds doesn't change with later edits.
        fields.onChange = () -> ((DetailsListener) requireActivity()).onOtherDetailsChanged(new HashMap<>(fields.values));
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that pickers started from this fragment receive their results.
        fields.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected HashMap<String, Object> collectValues() {
        if (!fields.validate()) {
            // as the incident form does: the first empty field named, and this page shown
            ActAddEditRequest host = (ActAddEditRequest) requireActivity();
            host.showMessage(getString(R.string.validation_msg_please_select_field_name) + " " + fields.missingFieldName);
            // The tab index is this fragment's position in host.fragments, so the tabs and that
            // list must share one order.
            host.tabLayout.getTabAt(host.fragments.indexOf(this)).select();
            return null;
        }
        return new HashMap<>(fields.values);
    }

    @Override
    public boolean hasChanges() {
        return fields != null && fields.hasChanges();
    }
}
