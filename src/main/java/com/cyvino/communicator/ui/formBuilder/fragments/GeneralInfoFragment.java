/*
 * Builds the general-info page in code: a header line joining the request's type and department
 * names, then the one summary field from the arguments, drawn by RequestFormFields with the value
 * the view model holds for it. Each edit of that field sends the field values to the host
 * activity, which must implement GeneralInfoListener. On a save, collectValues checks the field;
 * if the check fails, it switches the host back to this tab and yields null.
 */
package com.cyvino.communicator.ui.formBuilder.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.AddEditRequestViewModel;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestPageFragment;

import java.util.HashMap;

/**
 * The general info page of a request: its type and department, and the summary of its primary
 * form (the element given under "summary"), required when the form says so.
 */
public class GeneralInfoFragment extends RequestPageFragment {

    /**
     * Created in onCreateView, so it is null until the view exists; hasChanges allows for that,
     * and collectValues expects the view to have been created.
     */
    public RequestFormFields fields;

    public interface GeneralInfoListener {
        void onGeneralInfoChanged(HashMap<String, Object> generalInfoMap);

        void onFormValuesChanged(HashMap<String, Object> formValuesMap);

        void navigateToGeneralInfoTab();

        void onNavigateBack();

        boolean isExistingRequest();
    }

    /**
     * The element travels in the arguments bundle as a Serializable, so it is read back after the
     * fragment is recreated rather than kept in a field.
     */
    public static GeneralInfoFragment newInstance(FormElement summaryElement) {
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("summary", summaryElement);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddEditRequestViewModel viewModel = getViewModel();
        // The host activity must implement GeneralInfoListener, or this cast throws
        // ClassCastException.
        GeneralInfoListener listener = (GeneralInfoListener) requireActivity();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);
        TextView info = new TextView(requireContext());
        // For an existing request the type name comes from the stored details, and for a new one
        // from the selected type (null when none is chosen). The department works the other way
        // round: the selected department wins, and the stored details are the fallback.
        String typeName = listener.isExistingRequest() ? viewModel.requestDetails.getRequestTypeName()
                : viewModel.requestType != null ? viewModel.requestType.getRequestType() : null;
        String departmentName = viewModel.department != null ? viewModel.department.getDepartmentName()
                : viewModel.requestDetails.getDepartmentName();
        // Null or empty names become "", so the header shows no "null"; with type "Repair" and no
        // department it reads "Repair · ".
        info.setText(TextUtils.join(" · ", new String[]{TextUtils.isEmpty(typeName) ? "" : typeName,
                TextUtils.isEmpty(departmentName) ? "" : departmentName}));
        layout.addView(info);
        fields = new RequestFormFields(layout, viewModel.editable);
        FormElement summary = (FormElement) requireArguments().getSerializable("summary");
        // The summary's current value is looked up in the view model's form values by the same key
        // RequestFormFields gives the field, so a saved value reappears.
        fields.add(summary, viewModel.getFormValues().get(RequestFormFields.fieldKey(summary)), null);
        // Each callback gets its own new map, so neither listener can change the map the fields
        // keep or the other listener's map.
        fields.onChange = () -> {
            listener.onGeneralInfoChanged(new HashMap<>(fields.values));
            listener.onFormValuesChanged(new HashMap<>(fields.values));
        };
        return layout;
    }

    @Override
    protected HashMap<String, Object> collectValues() {
        // A failed check sends the user to this tab, where the missing field is visible, and the
        // page yields null instead of a map.
        if (!fields.validate()) {
            ((GeneralInfoListener) requireActivity()).navigateToGeneralInfoTab();
            return null;
        }
        return new HashMap<>(fields.values);
    }

    @Override
    public boolean hasChanges() {
        return fields != null && fields.hasChanges();
    }
}
