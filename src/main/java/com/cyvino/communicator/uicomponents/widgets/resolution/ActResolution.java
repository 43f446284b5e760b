/*
 * Hosts the resolution picker. It reads the picker settings and option lists from the launching
 * intent, and on first creation adds a ResolutionPickerFragment to the content container with this
 * activity as its listener. It also starts a ResolutionPickerPresenter on a background executor.
 * flattenOptions turns the option tree into a flat list, and the Up button closes the screen after
 * hiding the keyboard.
 */
package com.cyvino.communicator.uicomponents.widgets.resolution;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import app.core.common.ui.widgets.resolution.ResolutionPickerContract;
import app.core.common.ui.widgets.resolution.ResolutionPickerFragment;
import app.core.common.ui.widgets.resolution.ResolutionPickerPresenter;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Act ActResolution : Base activity of the component Resolution Picker Fragment.
 */
public class ActResolution extends BaseActivity implements ResolutionPickerContract {
    public ArrayList<FieldOption> fieldOptions;
    public Boolean isSingleSelect;
    /**
     * Overwritten by readIntentExtras whenever an intent exists, so the initial empty list lasts
     * only when there is no intent, and it becomes null if the extra is absent.
     */
    public ArrayList<FieldOption> selectedValues = new ArrayList<>();
    /**
     * Filled by flattenOptions, which only appends, so each further call adds the options again.
     */
    public ArrayList<FieldOption> flattenedOptions = new ArrayList<>();

    public String toolbarTitle = "";
    public String nestedPickerId = "";
    public String elementType = "";

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        // Reads the extras itself so the title does not depend on onCreate having run first; a
        // missing title extra yields null.
        readIntentExtras();
        return toolbarTitle;
    }

    /**
     * Makes a depth-first, pre-order copy in which each non-null option is appended before its
     * children. Example: A with children B and C, followed by D, yields A, B, C, D. Each copy
     * keeps id, name, isHowMany and hierarchy, has edit mode off and carries no children; null
     * entries are skipped.
     */
    public final void flattenOptions(ArrayList<FieldOption> fieldOptions) {
        for (int i = 0; i < fieldOptions.size(); i++) {
            FieldOption fieldOption;
            if (fieldOptions.get(i) != null) {
                if (fieldOptions.get(i).getChilds() != null && fieldOptions.get(i).getChilds().size() > 0) {
                    fieldOption = new FieldOption();
                    fieldOption.setId(fieldOptions.get(i).getId());
                    fieldOption.setOptionName(fieldOptions.get(i).getOptionName());
                    fieldOption.setIsHowMany(fieldOptions.get(i).getIsHowMany());
                    fieldOption.setEditMode(false);
                    fieldOption.setHierarchy(fieldOptions.get(i).getHierarchy());
                    flattenedOptions.add(fieldOption);
                    flattenOptions(fieldOptions.get(i).getChilds());
                } else {
                    fieldOption = new FieldOption();
                    fieldOption.setId(fieldOptions.get(i).getId());
                    fieldOption.setOptionName(fieldOptions.get(i).getOptionName());
                    fieldOption.setIsHowMany(fieldOptions.get(i).getIsHowMany());
                    fieldOption.setEditMode(false);
                    fieldOption.setHierarchy(fieldOptions.get(i).getHierarchy());
                    flattenedOptions.add(fieldOption);
                }
            }
        }
    }

    public final void readIntentExtras() {
        if (getIntent() != null) {
            // A missing flag reads as false; missing string extras read as null.
            isSingleSelect = getIntent().getBooleanExtra("IS_SINGLE_SELECT", false);
            nestedPickerId = getIntent().getStringExtra("NESTED_PICKER_ID");
            elementType = getIntent().getStringExtra("ELEMENT_TYPE");
            toolbarTitle = getIntent().getStringExtra("KEY_TOOLBAR_TITLE");
            fieldOptions = (ArrayList<FieldOption>) getIntent().getExtras().getSerializable("FIELD_OPTION");
            selectedValues = (ArrayList<FieldOption>) getIntent().getExtras().getSerializable("SELECTED_VALUE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // On a restore, the fragment manager brings back the existing fragment, so adding another
        // here would put a second picker on screen.
        if (fragmentManager == null || savedInstanceState != null)
            return;

        Bundle argument = getIntent().getExtras();
        String nestedPickerID = nestedPickerId;
        Boolean isSingleSelect = this.isSingleSelect;
        String elementType = this.elementType;
        String toolbarTitle = this.toolbarTitle;
        ArrayList<FieldOption> filedOption = this.fieldOptions;
        ArrayList<FieldOption> selectedValues = this.selectedValues;

        Bundle pickerArguments = new Bundle();
        pickerArguments.putString("NESTED_PICKER_ID", nestedPickerID);
        pickerArguments.putBoolean("IS_SINGLE_SELECT", isSingleSelect);
        pickerArguments.putString("ELEMENT_TYPE", elementType);
        pickerArguments.putString("KEY_TOOLBAR_TITLE", toolbarTitle);
        pickerArguments.putSerializable("FIELD_OPTION", filedOption);
        pickerArguments.putSerializable("SELECTED_VALUE", selectedValues);

        ResolutionPickerFragment resolutionPickerFragment = new ResolutionPickerFragment();
        // This activity implements ResolutionPickerContract and is set directly as the fragment's
        // listener to receive its results.
        resolutionPickerFragment.listener = this;
        resolutionPickerFragment.setArguments(pickerArguments);

        resolutionPickerFragment.setArguments(argument);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.flContentView, resolutionPickerFragment,
                ResolutionPickerFragment.class.getSimpleName());
        transaction.commit();

        ResolutionPickerPresenter mBasePresenter = new ResolutionPickerPresenter(this);
        // The presenter is passed as the action, so its work runs once on the background
        // executor's thread rather than the main thread, and subscribe starts it without waiting
        // for it to finish.
        new CompletableFromAction(mBasePresenter)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .subscribe();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Hides the soft keyboard before closing, and returns true so the Up press is consumed
            // here.
            ActivityUtils.hideKeyboard(ActResolution.this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
