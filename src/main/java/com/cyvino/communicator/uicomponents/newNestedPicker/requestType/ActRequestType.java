/*
 * Shows a request type picker as a stack of RequestTypeFragment levels, built on the fields
 * inherited from ActNestedPicker. readIntentExtras fills the title, picker id, element type,
 * single-select flag and option lists from the DueDataHolder hand-off map. setupFragment places
 * the top level. Each onSubOptionSelected then pushes a child level onto the back stack and adds a
 * breadcrumb, and the first pre-selected option is passed to every level.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker.requestType;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.uicomponents.DueDataHolder;
import common.app.core.ui.picker.SubOptionSelectionListener;
import common.app.core.ui.picker.requesttype.RequestTypeFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPicker;

import java.util.ArrayList;
import java.util.HashMap;

public class ActRequestType extends ActNestedPicker implements SubOptionSelectionListener {
    public static final int REQUEST_CODE = 0;
    /**
     * Holds the first entry of selectedOptions and is set in setupFragment. It is passed unchanged
     * to every fragment created afterwards, and is null when nothing was pre-selected.
     */
    public FieldOption selectedOption = null;

    @Override
    public Fragment createFragment(
            ArrayList<FieldOption> fieldOptions) {
        return RequestTypeFragment.newInstance(pickerId,
                elementType, toolbarTitle, fieldOptions, this, isSingleSelect,
                selectedOption);

    }

    @Override
    public void readIntentExtras() {

        // Empty or result-type data leaves the inherited fields untouched. allList is assigned as
        // given, while selectedList is appended to the existing selectedOptions. isSingleSelect
        // and selectedList must be present.
        HashMap<String, Object> data = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();

        if (data.size() > 0 && !String.valueOf(data.get("type")).equals("result")) {

            toolbarTitle = String.valueOf(data.get("fieldLabel"));
            pickerId = String.valueOf(data.get("elementId"));
            elementType = String.valueOf(data.get("elementType"));
            isSingleSelect = (Boolean) data.get("isSingleSelect");
            allOptions = (ArrayList<FieldOption>) data.get("allList");
            selectedOptions.addAll((ArrayList<FieldOption>) data.get("selectedList"));
        }
    }

    /**
     * Adds the initial options fragment when the activity is created without saved state.
     */
    @Override
    public void setupFragment(Bundle savedInstanceState) {
        // Runs only without saved state, so a recreated activity keeps its restored fragments, and
        // only once the fragment manager is set.
        if (this.fragmentManager != null && savedInstanceState == null) {
            selectedOption = selectedOptions.size() > 0 ? selectedOptions.get(0) : null;
            final FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flContentView, RequestTypeFragment.newInstance(pickerId, elementType, toolbarTitle,
                    allOptions, this, isSingleSelect, selectedOption), RequestTypeFragment.class
                    .getSimpleName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Show breadcrumb list item for corresponding fragment
     */
    @Override
    public void onSubOptionSelected(ArrayList<FieldOption> fieldOptions,
                                    FieldOption fieldOption) {

        ActivityUtils.hideKeyboard(this);
        // Add tags to tags list(breadcrumb)
        breadcrumbTags.add(fieldOption.getValue());
        breadcrumbList.smoothScrollToPosition(breadcrumbTags.size() - 1);
        breadcrumbAdapter.notifyDataSetChanged();

        final FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();

        // Replace the content fragment
        fragmentTransaction.replace(R.id.flContentView, RequestTypeFragment.newInstance(pickerId, elementType, toolbarTitle,
                fieldOptions, this, isSingleSelect, selectedOption), fieldOption.getValue());
        fragmentTransaction.addToBackStack(fieldOption.getValue());
        fragmentTransaction.commit();
        breadcrumbList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupFragment is called before super.onCreate, so it adds the fragment only if
        // fragmentManager is already non-null at this point.
        setupFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
    }
}
