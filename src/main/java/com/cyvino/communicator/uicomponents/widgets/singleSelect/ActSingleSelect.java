/*
 * Screen that takes a title, an id, an element type, a list of options and a preselected option
 * from its Intent extras and hands them to a ToolbarFragment placed in R.id.flContentView.
 * createIntent writes the extras, getToolbarTitle copies them into the public fields, and onCreate
 * repacks those fields into the fragment's argument Bundle. The fragment receives intent values
 * only if getToolbarTitle has run before onCreate builds the Bundle after super.onCreate. The key
 * strings must match in all three places.
 */
package com.cyvino.communicator.uicomponents.widgets.singleSelect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.main.ui.widget.select.ToolbarFragment;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

public class ActSingleSelect extends BaseActivity {

    public String toolbarTitle = "";
    public String singleSelectId = "";
    public String elementType = "";

    public BaseEntity selectedFieldOption;
    public ArrayList<FieldOption> fieldOptions;

    /**
     * The option list goes in as a Serializable ArrayList and is read back in getToolbarTitle
     * under the same "FIELD_OPTION" key.
     */
    public static Intent createIntent(Context context, String singleSelectId, String elementType, String toolbarTitle, ArrayList<BaseEntity> fieldOption, BaseEntity selectedFieldOption) {
        Intent intent = BundleUtils.intentWithExtra(context, ActSingleSelect.class, "TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("SINGLE_SELECT_ID", singleSelectId);
        intent.putExtra("ELEMENT_TYPE", elementType);
        intent.putExtra("FIELD_OPTION", fieldOption);
        intent.putExtra("SELECTED_FIELD_OPTION", selectedFieldOption);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {

        if (getIntent() != null) {
            // Each getStringExtra returns null for a missing key, so any missing extra turns its
            // "" default into null.
            singleSelectId = getIntent().getStringExtra("SINGLE_SELECT_ID");
            elementType = getIntent().getStringExtra("ELEMENT_TYPE");
            toolbarTitle = getIntent().getStringExtra("TOOLBAR_TITLE");
            fieldOptions = (ArrayList<FieldOption>) getIntent().getExtras().getSerializable("FIELD_OPTION");
            selectedFieldOption = (BaseEntity) getIntent().getSerializableExtra("SELECTED_FIELD_OPTION");
        }

        // The title is null if the caller left out "TOOLBAR_TITLE".
        return toolbarTitle;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        // finish() follows the dispatcher call so the screen closes even when a registered back
        // callback consumes the event.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = this.fragmentManager;
        // On recreation the FragmentManager restores the fragment it already holds, so a new one
        // is built only on first launch; with no fragmentManager set, nothing is added.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The argument keys repeat the intent extra keys, so the fragment reads the same names
            // the caller wrote.
            Bundle arguments = BundleUtils.bundleOf("SINGLE_SELECT_ID", singleSelectId, "ELEMENT_TYPE", elementType);
            arguments.putString("TOOLBAR_TITLE", toolbarTitle);
            arguments.putSerializable("FIELD_OPTION", fieldOptions);
            arguments.putSerializable("SELECTED_FIELD_OPTION", selectedFieldOption);
            Fragment fragment = new ToolbarFragment();
            fragment.setArguments(arguments);
            // Tagging with the class's simple name lets the fragment be found again by that tag.
            fragmentTransaction.replace(R.id.flContentView, fragment, ToolbarFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up arrow: ActivityUtils.hideKeyboard runs before the screen closes. Other items
        // go to the base class.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.hideKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
