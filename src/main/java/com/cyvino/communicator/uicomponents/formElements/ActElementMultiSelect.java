/*
 * Hosts a MultiSelectFragment for one form element and passes it the element id, type, title, full
 * option list and current selection. createIntent packs these as intent extras, getToolbarTitle
 * copies them into the public fields, and onCreate forwards the fields as fragment arguments under
 * the same keys. The fragment therefore sees intent values only if getToolbarTitle has run before
 * onCreate builds the arguments; otherwise it gets the field defaults.
 */
package com.cyvino.communicator.uicomponents.formElements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import client.app.core.ui.select.MultiSelectFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.ArrayList;

public class ActElementMultiSelect extends BaseActivity {

    public String title = "";

    public String elementId = "";

    public String elementType = "";

    public ArrayList<BaseEntity> allOptions = new ArrayList<>();

    public ArrayList<BaseEntity> selectedEntities = new ArrayList<>();

    /**
     * Both lists are put as Serializable extras, so their elements must be serializable for the
     * intent to be delivered.
     */
    public static Intent createIntent(Context context, String elementId, String elementType, String title, ArrayList<BaseEntity> allFieldOptions, ArrayList<BaseEntity> selectedEntities) {
        Intent intent = new Intent(context, ActElementMultiSelect.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ELEMENT_ID", elementId);
        intent.putExtra("ELEMENT_TYPE", elementType);
        intent.putExtra("ALL_FIELD_OPTIONS", allFieldOptions);
        intent.putExtra("KEY_SELECTED_ENTITIES", selectedEntities);
        return intent;
    }

    @Override
    public String getToolbarTitle() {
        // Besides returning the title, this loads every field from the intent; a missing extra
        // sets its field to null, overwriting the default.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("TITLE");
            elementId = getIntent().getStringExtra("ELEMENT_ID");
            elementType = getIntent().getStringExtra("ELEMENT_TYPE");
            allOptions = (ArrayList<BaseEntity>) getIntent().getSerializableExtra("ALL_FIELD_OPTIONS");
            selectedEntities = (ArrayList<BaseEntity>) getIntent().getSerializableExtra("KEY_SELECTED_ENTITIES");
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation adds the fragment; after a restore the restored fragment keeps its
        // own arguments.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putString("TITLE", title);
            arguments.putString("ELEMENT_ID", elementId);
            arguments.putString("ELEMENT_TYPE", elementType);
            // The same keys as the intent extras are reused, so the fragment reads arguments under
            // the names createIntent wrote.
            arguments.putSerializable("ALL_FIELD_OPTIONS", allOptions);
            arguments.putSerializable("KEY_SELECTED_ENTITIES", selectedEntities);
            Fragment fragment = new MultiSelectFragment();
            fragment.setArguments(arguments);
            fragmentTransaction.replace(R.id.flContentView, fragment, MultiSelectFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item hides the keyboard before finishing and returns true; other items go to
        // the base handling.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.hideKeyboard(this);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
