/*
 * Drives a nested picker for resolution options. readIntentExtras takes the field's label, id,
 * element type, selection mode and option lists from the shared DueDataHolder map. setupFragment
 * shows the root ResolutionFragment. Each choice in onFieldOptionSelected pushes a child-level
 * ResolutionFragment onto the back stack and adds a matching breadcrumb tag. Inherited fields such
 * as pickerId, allOptions and breadcrumbTags are the state these steps share.
 */
package com.cyvino.communicator.uicomponents.widgets.resolution.resolutionChangeRequirement;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.uicomponents.DueDataHolder;
import internal.app.core.ui.widgets.resolution.change.ResolutionFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPicker;

import java.util.ArrayList;
import java.util.HashMap;

public class ActResolution extends ActNestedPicker {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public Fragment createFragment(ArrayList<FieldOption> levelOptions) {

        // Every level's fragment gets the same picker id, element type, title and selection mode;
        // only the option list differs.
        return ResolutionFragment.newInstance(pickerId, elementType, toolbarTitle, levelOptions, this, isSingleSelect);
    }

    @Override
    public void readIntentExtras() {

        //read properties from DueDataHolder
        HashMap<String, Object> _dataHolder = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();

        //Set DueDataHolder to inactive state
        DueDataHolder.getInstance().onInactive();

        //get data received from the holder
        if(_dataHolder.size() > 0 && !String.valueOf(_dataHolder.get("type")).equals("result")) {

            // A holder with no "type" key gives String.valueOf(null) = "null", which is not
            // "result", so its fields are read. An empty holder, or one marked "result", leaves
            // every field as it was.
            toolbarTitle = String.valueOf(_dataHolder.get("fieldLabel"));
            pickerId = String.valueOf(_dataHolder.get("elementId"));
            elementType = String.valueOf(_dataHolder.get("elementType"));
            isSingleSelect = (Boolean) _dataHolder.get("isSingleSelect");

            allOptions = (ArrayList) _dataHolder.get("allList");

            // addAll appends to whatever selectedOptions already holds rather than replacing it.
            selectedOptions.addAll((ArrayList) _dataHolder.get("selectedList"));
        }
    }

    @Override
    public void setupFragment(Bundle savedInstanceState) {

        // On recreation savedInstanceState is non-null and the fragment manager restores its
        // fragments, so the root level is only built on a fresh start.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The root level is tagged with the class name and kept off the back stack, unlike the
            // deeper levels.
            transaction.replace(R.id.flContentView, ResolutionFragment.newInstance(pickerId, elementType, toolbarTitle, allOptions, this, isSingleSelect), ResolutionFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onFieldOptionSelected(ArrayList<FieldOption> options, FieldOption selectedOption) {

        //Hide keyboard
        ActivityUtils.hideKeyboard(this);

        //set breadcrumb tag and component
        // One tag per committed level, so tags and back stack keep the same depth.
        breadcrumbTags.add(selectedOption.getValue());
        // Scrolls to the newest tag at index size - 1; with three tags that is position 2.
        breadcrumbList.smoothScrollToPosition(breadcrumbTags.size() - 1);
        breadcrumbAdapter.notifyDataSetChanged();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flContentView, ResolutionFragment.newInstance(pickerId, elementType, toolbarTitle, options, this, isSingleSelect), selectedOption.getValue());

        // The back-stack entry is named after the chosen option's value, so popping it returns to
        // the parent level's fragment.
        transaction.addToBackStack(selectedOption.getValue());
        transaction.commit();

        //Show breadcrumb as we have added new items in it
        breadcrumbList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setupFragment runs before super.onCreate, so it commits nothing unless fragmentManager
        // is already non-null at this point.
        setupFragment(savedInstanceState);

        super.onCreate(savedInstanceState);
    }
}
