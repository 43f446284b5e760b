/*
 * Lets the user add or edit one grid item of a form section. Before the base onCreate runs, it
 * reads the section and any existing values from the GridItemHolder singleton, and reads the
 * index, edit flag and read-write flag from the intent. A FormBuilderFragment renders the section
 * with those values. Maps passed to publishDetails flow through detailsSubject, are converted by
 * GridItemMapper and are delivered to a GridItemObserver bound to this activity. In read-write
 * mode, back navigation runs the change-detect menu action instead of leaving, so it relies on
 * onCreateOptionsMenu having stored the menu.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import c.a.a.i.d.FormBuilderContract;
import com.cyvino.communicator.base.BaseToolbarActivity;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.FormBuilderFragment;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.GridItemHolder;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.GridItemMapper;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.GridItemObserver;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormSection;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class ActAddEditRequestGridItem extends BaseToolbarActivity implements FormBuilderContract.GridItemCallbacks {

    public FormSection formSection;
    public HashMap<String, Object> gridItemDetails = new HashMap<>();
    public FormChangeTracker progressDialog;
    public boolean detailsVisible = true;
    /**
     * Taken from the intent's grid_item_index extra, or -1 when that extra is absent.
     */
    public int gridItemIndex;
    public boolean editMode;
    public boolean loading = false;
    /**
     * Defaults to true and is overwritten from the intent. It decides whether the save item is
     * visible and whether back leaves at once.
     */
    public boolean readWriteMode = true;
    /**
     * Each map passed to publishDetails is emitted here; the single subscription is made at the
     * end of onCreate.
     */
    public PublishSubject<HashMap<String, Object>> detailsSubject = PublishSubject.create();
    /**
     * Stored by onCreateOptionsMenu so handleBackNavigation can trigger the change-detect item.
     */
    public Menu optionsMenu;

    @Override
    public String getToolbarTitle() {
        // formSection comes from the holder's "form_section" entry, so the title is the section's
        // field name.
        return formSection.getFieldName();
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.act_form_layout_builder);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // An empty or null field name gives a blank title rather than the base default.
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            } else {
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void handleBackNavigation() {
        if (readWriteMode) {
            // Goes through the menu_change_detect item's action instead of finishing, so leaving
            // with edits can be handled by that action.
            optionsMenu.performIdentifierAction(R.id.menu_change_detect, 0);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void dismissProgress() {
        // Does nothing if showProgress was never called or the tracker is not currently showing.
        if (progressDialog != null && progressDialog.showing) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void publishDetails(HashMap<String, Object> hashMap) {
        detailsSubject.onNext(hashMap);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The holder value must be a map holding "form_section" and "grid_item_details". If it is
        // null or empty, formSection stays null and gridItemDetails stays an empty map.
        Object parcelableExtra = GridItemHolder.getInstance().getValue();
        if (parcelableExtra != null) {
            HashMap<String, Object> hashMap = (HashMap) parcelableExtra;
            if (hashMap.size() > 0) {
                formSection = (FormSection) hashMap.get("form_section");
                HashMap<String, Object> details = (HashMap<String, Object>) hashMap.get("grid_item_details");
                if (details != null && details.size() > 0) {
                    // Copies the entries into a new map, so adding or removing keys here leaves
                    // the holder's map untouched. An empty or null details entry keeps the initial
                    // empty map.
                    this.gridItemDetails = new HashMap<>(details);
                }
            }
        }
        // is_edit_mode defaults to false and READ_WRITE_MODE to true when absent.
        if (getIntent() != null) {
            gridItemIndex = getIntent().getExtras().getInt("grid_item_index", -1);
            editMode = getIntent().getExtras().getBoolean("is_edit_mode");
            readWriteMode = getIntent().getBooleanExtra("READ_WRITE_MODE", true);
        }

        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {

            FormBuilderFragment formFragment = FormBuilderFragment.newInstance(formSection, gridItemDetails,
                    false, null, readWriteMode);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.containerFormLayoutBuilderActivity, formFragment, FormBuilderFragment.class.getSimpleName());
            transaction.commit();
        }

        // buffer(1) wraps each mapped item in a one-element list, so the observer gets one list
        // per publishDetails call. Errors go to RxJava's missing-error handler.
        detailsSubject.map(GridItemMapper.INSTANCE).buffer(1)
                .subscribe(new GridItemObserver(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.menu_save_from_layout_activity);
        // Hides the save action in read-only mode.
        if (save != null)
            save.setVisible(readWriteMode);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showProgress() {
        // Created on the first call and reused for every later call.
        if (progressDialog == null) {
            progressDialog = new FormChangeTracker(this);
        }
        progressDialog.show();
    }
}
