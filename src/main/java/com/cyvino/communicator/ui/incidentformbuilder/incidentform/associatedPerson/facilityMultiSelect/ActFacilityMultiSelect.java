/*
 * Shows a facility multi-select screen by hosting FacilityMultiSelectFragment. getToolbarTitle
 * fills the title, element fields and option lists, either from DueDataHolder after the app state
 * is restored or from intent extras otherwise. onCreate forwards those fields to the fragment, so
 * getToolbarTitle has to run before the fragment is added.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.facilityMultiSelect;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import app.shared.core.ui.formbuilder.incidentform.associatedperson.facility.FacilityMultiSelectFragment;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class ActFacilityMultiSelect extends BaseActivity2{


    /**
     * These defaults stay in place when the restored data is empty or has type "result".
     */
    public String title = "";
    public String elementId = "";
    public String elementType = "";
    public ArrayList<BaseEntity> allFieldOptions = new ArrayList<>();
    public ArrayList<BaseEntity> selectedEntities = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return 0;
    }


    @Override
    public String getToolbarTitle() {

        // After a state restore the data comes from DueDataHolder; onInactive is called right
        // after reading it.
        if (MyApplication.instance.isStateRestored()) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> screenData = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();
            DueDataHolder.getInstance().onInactive();
            // An empty map or a "result" entry leaves every field at its default.
            if (screenData.size() > 0) {
                if (!String.valueOf(screenData.get("type")).equals("result")) {
                    // String.valueOf turns a missing key into the text "null".
                    title = String.valueOf(screenData.get("fieldLabel"));
                   elementId = String.valueOf(screenData.get("elementId"));
                    elementType = String.valueOf(screenData.get("elementType"));

                    allFieldOptions = (ArrayList<BaseEntity>)screenData.get("allList");
                    // Restored selections are appended to the existing list, while allFieldOptions
                    // is replaced.
                    selectedEntities.addAll((ArrayList<BaseEntity>)screenData.get("selectedList"));

                }
            }
        } else {
            // Here both lists are replaced, and a missing extra leaves them null.
            if(getIntent() != null){
                 title = getIntent().getStringExtra("TITLE");
                 elementId = getIntent().getStringExtra("ELEMENT_ID");

                 elementType = getIntent().getStringExtra("ELEMENT_TYPE");
                 allFieldOptions = (ArrayList<BaseEntity>)getIntent().getSerializableExtra("ALL_FIELD_OPTIONS");
                selectedEntities = (ArrayList<BaseEntity>)getIntent().getSerializableExtra("KEY_SELECTED_ENTITIES");
            }
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking the tag keeps a recreated activity from adding a second fragment.
        if (fragmentManager != null && fragmentManager.findFragmentByTag(FacilityMultiSelectFragment.class.getSimpleName()) == null){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putString("TITLE", title);
            args.putString("ELEMENT_ID", elementId);
            args.putString("ELEMENT_TYPE", elementType);
            args.putSerializable("ALL_FIELD_OPTIONS", allFieldOptions);
            args.putSerializable("KEY_SELECTED_ENTITIES", selectedEntities);
            Fragment fragFilter = new FacilityMultiSelectFragment();
            fragFilter.setArguments(args);
            ft.add(R.id.flContentView, fragFilter, FacilityMultiSelectFragment.class.getSimpleName());
            ft.commit();
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                ActivityUtils.hideKeyboard(this);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
