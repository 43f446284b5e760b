/*
 * Shows a tree of FieldOption choices one level at a time, with a horizontal breadcrumb row for
 * the levels entered and a horizontal chip row for the current selections. readIntentExtras fills
 * allOptions and selectedOptions from intent extras, from DueDataHolder (section or location
 * pickers) or from IncidentDetailLiveData. setupContentView then builds both rows and starts a
 * background walk that copies the tree into flatOptions, and setupFragment places the root
 * FieldOptionFragment over allOptions. openChildOptions pushes one breadcrumb tag and one back
 * stack entry per level, and onBreadcrumbClicked pops both together, so the two stacks keep the
 * same depth. Selection changes go through onOptionSelected or removeSelectedOption, and each ends
 * with updateSelectedChips.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.base.BaseActivity2;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import core.app.shared.ui.picker.FieldOptionFragment;
import core.app.shared.ui.picker.NestedPickerListener;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;
import core.app.shared.ui.picker.SelectionListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActNestedPicker extends BaseActivity2 implements NestedPickerListener {
    /**
     * Both lists are laid out horizontally in setupContentView and rebuilt with new adapters in
     * onConfigurationChanged.
     */
    public RecyclerView breadcrumbList, selectedChipList;
    public BreadcrumbAdapter breadcrumbAdapter;
    public SelectedChipAdapter selectedChipAdapter;
    public String toolbarTitle = "";
    public String pickerId = "";
    public String elementType = "";
    /**
     * Root of the option tree; the root fragment shows it and the background thread flattens it.
     */
    public ArrayList<FieldOption> allOptions;
    /**
     * Index 0 is the root fragment's tag; each later entry pairs with exactly one fragment back
     * stack entry.
     */
    public ArrayList<String> breadcrumbTags;
    /**
     * The chip adapter holds this same list instance, so changes made here appear after
     * notifyDataSetChanged; readIntentExtras may replace it, which is why the adapter is created
     * afterwards.
     */
    public ArrayList<FieldOption> selectedOptions = new ArrayList<>();
    /**
     * Depth-first copies of every non-null node, written by flattenThread and read through
     * getFlatOptions after a join.
     */
    public ArrayList<FieldOption> flatOptions = new ArrayList<>();
    public Thread flattenThread;
    public SelectionListener selectionListener;
    public Boolean isSingleSelect;


    /**
     * Packs the extras that readIntentExtras reads back; for section or location picker ids those
     * lists are ignored and DueDataHolder is read instead.
     */
    public static Intent createIntent(Context context, String picker_idParm, String elementType, String toolbarParam, ArrayList<FieldOption> options, ArrayList<FieldOption> selectedValue, Boolean isSingleSelect,String doc_ID) {
        Intent intent = new Intent(context, ActNestedPicker.class);
        intent.putExtra("ELEMENT_TYPE", elementType);
        intent.putExtra("NESTED_PICKER_ID", picker_idParm);
        intent.putExtra("KEY_TOOLBAR_TITLE", toolbarParam);
        intent.putExtra("FIELD_OPTION", options);
        intent.putExtra("IS_SINGLE_SELECT", isSingleSelect);
        intent.putExtra("SELECTED_VALUE", selectedValue);
        intent.putExtra("documentId", doc_ID);
        return intent;
    }

    /**
     * Created once by showLoading; hideLoading keeps the reference, so the dialog is shown at most
     * once per activity instance.
     */
    public FormChangeTracker loadingDialog;

    @Override
    public void setupContentView() {
        // Extras must be read before the adapters and the flatten thread below use toolbarTitle,
        // allOptions and selectedOptions.
        readIntentExtras();
        setContentView(R.layout.act_nested_picker);
        initBreadcrumbs();
        breadcrumbList = findViewById(R.id.rvBreadcrumbList);
        selectedChipList = findViewById(R.id.rvSelectedChipList);
        breadcrumbList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedChipList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        FrameLayout num = (FrameLayout) findViewById(R.id.flContentView);
        // set toolbar
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if (!TextUtils.isEmpty(toolbarTitle)) {
                getSupportActionBar().setTitle(toolbarTitle);
            }
            // flatOptions fills on this thread, and getFlatOptions waits for it to finish.
            flattenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // No tree was supplied, so flatOptions stays empty.
                    if (allOptions != null) {
                        flattenOptions(allOptions);
                    }
                }
            });
            flattenThread.start();

        }
        // The breadcrumb adapter shares breadcrumbTags, which openChildOptions and
        // onBreadcrumbClicked mutate before notifying it.
        breadcrumbAdapter = new BreadcrumbAdapter(this, breadcrumbTags, this);
        breadcrumbList.setAdapter(breadcrumbAdapter);
        selectedChipAdapter = new SelectedChipAdapter(selectedOptions, this);
        selectedChipList.setAdapter(selectedChipAdapter);
        // Hides the chip row at start when nothing was preselected.
        updateSelectedChips();

    }

    /**
     * The root tag equals the tag setupFragment gives the root fragment; subclasses override this
     * to match their own root fragment.
     */
    public void initBreadcrumbs() {
        breadcrumbTags = new ArrayList<>();
        breadcrumbTags.add(FieldOptionFragment.class.getSimpleName());
    }

    /**
     * Pre-order depth-first walk: each non-null node is copied with editMode off and added before
     * its children, so A{B, C}, D yields A, B, C, D. A null or empty child list is treated as a
     * leaf, and both branches copy the same fields, differing only in the recursive call.
     */
    public void flattenOptions(ArrayList<FieldOption> fieldOptionList) {

        for (int num = 0; num < fieldOptionList.size(); num++) {
            if (fieldOptionList.get(num) != null) {
                if (fieldOptionList.get(num).getChilds() != null && fieldOptionList.get(num).getChilds().size() > 0) {
                    FieldOption temp = new FieldOption();
                    temp.setId(fieldOptionList.get(num).getId());
                    temp.setOptionName(fieldOptionList.get(num).getOptionName());
                    temp.setEditMode(false);
                    temp.setIsHowMany(fieldOptionList.get(num).getIsHowMany());
                    temp.setHowManyCount(fieldOptionList.get(num).getHowManyCount());
                    temp.setModelData(fieldOptionList.get(num).getModelData());

                    temp.setHierarchy(fieldOptionList.get(num).getHierarchy());
                    temp.setAdditionalProperty(fieldOptionList.get(num).getAdditionalProperties());
                    flatOptions.add(temp);

                    flattenOptions(fieldOptionList.get(num).getChilds());
                } else {
                    FieldOption temp = new FieldOption();
                    temp.setId(fieldOptionList.get(num).getId());
                    temp.setOptionName(fieldOptionList.get(num).getOptionName());
                    temp.setEditMode(false);
                    temp.setIsHowMany(fieldOptionList.get(num).getIsHowMany());
                    temp.setHowManyCount(fieldOptionList.get(num).getHowManyCount());
                    temp.setModelData(fieldOptionList.get(num).getModelData());

                    temp.setHierarchy(fieldOptionList.get(num).getHierarchy());
                    temp.setAdditionalProperty(fieldOptionList.get(num).getAdditionalProperties());
                    flatOptions.add(temp);

                }
            }
        }
    }

    /**
     * Builds each child level opened by openChildOptions, with this activity as its listener.
     */
    public Fragment createFragment(ArrayList<FieldOption> options) {

        return FieldOptionFragment.newInstance(pickerId, elementType, toolbarTitle, options, this, isSingleSelect, false);
    }

    /**
     * The lists come from one of three sources, checked in order. If getIntent() is null, every
     * field keeps its default.
     */
    public void readIntentExtras() {
        if (getIntent() != null) {
            // A missing extra means multi-select.
            isSingleSelect = getIntent().getBooleanExtra("IS_SINGLE_SELECT", false);
            pickerId = getIntent().getStringExtra("NESTED_PICKER_ID");
            elementType = getIntent().getStringExtra("ELEMENT_TYPE");
            toolbarTitle = getIntent().getStringExtra("KEY_TOOLBAR_TITLE");
            String docID = getIntent().getStringExtra("documentId");
            // isEmpty also guards a null pickerId; the match ignores case. Both lists are copied
            // into fresh lists, and the holder is marked inactive once read.
            if (!TextUtils.isEmpty(pickerId) && (pickerId.equalsIgnoreCase("section") || pickerId.equalsIgnoreCase("location"))) {
                HashMap<String, Object> values = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();
                DueDataHolder.getInstance().onInactive();
                allOptions = new ArrayList<FieldOption>();
                allOptions.addAll((ArrayList<FieldOption>) values.get("allList"));
                selectedOptions = new ArrayList<FieldOption>();
                selectedOptions.addAll((ArrayList<FieldOption>) values.get("selectedList"));
            } else if (getIntent().getSerializableExtra("FIELD_OPTION") != null || getIntent().getSerializableExtra("SELECTED_VALUE") != null) {
                allOptions = (ArrayList<FieldOption>) getIntent().getExtras().getSerializable("FIELD_OPTION");
                selectedOptions = (ArrayList<FieldOption>) getIntent().getExtras().getSerializable("SELECTED_VALUE");
            } else {
                // Fallback keyed by the document id; the selected list is appended to the existing
                // empty list rather than replacing it.
                HashMap<String, Object> dueDate = IncidentDetailLiveData.getInstance(docID).getValue();
                allOptions = (ArrayList<FieldOption>) dueDate.get("all_fields_options_list");
                selectedOptions.addAll((ArrayList<FieldOption>) dueDate.get("selected_fields_options_list"));
            }

        }
    }

    /**
     * Runs only on a fresh start. The root fragment is not added to the back stack, so
     * popBackStack in onBreadcrumbClicked never removes it.
     */
    public void setupFragment(Bundle savedInstanceState) {
        if (fragmentManager != null) {
            if (savedInstanceState == null) {
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                Fragment uploadFrag = FieldOptionFragment.newInstance(pickerId, elementType, toolbarTitle, allOptions, this, isSingleSelect, false);
                fragTransaction.replace(R.id.flContentView, uploadFrag, FieldOptionFragment.class.getSimpleName());
                fragTransaction.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void setLoadingDismissible(boolean selectMode) {

        // The dialog starts non-dismissible, and hideLoading only acts once this sets it to true.
        if (loadingDialog != null) {
            loadingDialog.dismissible = selectMode;
        }
    }


    /**
     * Removes every tag after position and pops the back stack once per removed tag. Example: tags
     * [root, A, B] with position 0 removes B and then A, makes two pops, and hides the row because
     * only root remains.
     */
    @Override
    public void onBreadcrumbClicked(int position) {
        ActivityUtils.hideKeyboard(this);
        for (int num = breadcrumbTags.size() - 1; num > position; num--) {
            breadcrumbTags.remove(num);
            fragmentManager.popBackStack();
        }
        breadcrumbAdapter.notifyDataSetChanged();
        if (breadcrumbTags.size() > 1) {
            breadcrumbList.setVisibility(View.VISIBLE);
        } else {
            breadcrumbList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProtocolToHandleMessage(String protocolToHandleMessage) {
        // The check uses List.contains, so it depends on SubscriptionTierPermission.equals
        // matching a probe that sets only the feature name.
        List<SubscriptionTierPermission> previousProtocolMessages = AppConfig.getInstance().subscriptionTierPermissions;

        // Create placeholder for check and value for comparison
        SubscriptionTierPermission check = new SubscriptionTierPermission();
        check.setSubscriptionTierFeatureName("COMM_PROTOCOL_TO_HANDLE");

        // Only show the message if the subscription tier includes this feature
        if (previousProtocolMessages.contains(check)) {
            startActivity(ActProtocolToHandleMessage.createIntent(ActNestedPicker.this, protocolToHandleMessage));
        }
    }

    @Override
    public ArrayList<FieldOption> getSelectedOptions() {
        // Returns the live list, not a copy.
        return selectedOptions;
    }

    @Override
    public void setCallback(NestedPickerListener.Callback callback) {

    }

    @Override
    public void onOptionsLoaded(ArrayList<FieldOption> selectedList) {

    }

    @Override
    public void setChipsEnabled(boolean isSelectedMode) {
        // Only stores the flag; it takes effect at the next updateSelectedChips.
        this.chipsEnabled = isSelectedMode;
    }

    /**
     * Blocks the caller until the current flattening finishes. If interrupted, it restores the
     * interrupt flag and returns the list as filled so far.
     */
    @Override
    public ArrayList<FieldOption> getFlatOptions() {
        if (flattenThread != null) {
            try {
                flattenThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return flatOptions;
    }

    @Override
    public void showLoading() {
        // Later calls do nothing while the field is non-null, even after the dialog is dismissed.
        if (loadingDialog == null) {
            loadingDialog = new FormChangeTracker(this);
            loadingDialog.dismissible = (false);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.dismissible) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;

    }

    /**
     * Uses the isSingleSelect argument, not the field. Single select replaces the whole selection
     * with this option. Multi-select adds it only if it is not already present (by equals), and
     * removes it when addOpt is false. The listener is kept for later removeSelectedOption
     * callbacks.
     */
    @Override
    public void onOptionSelected(FieldOption options, Boolean addOpt, SelectionListener
            selectionListener, Boolean isSingleSelect) {
        this.selectionListener = selectionListener;
        if (isSingleSelect) {
            selectedOptions.clear();
            selectedOptions.add(options);
        } else {
            if (addOpt) {
                if (!selectedOptions.contains(options)) {
                    selectedOptions.add(options);
                }

                //Consuming the protocol to handle message
                if (options.getModelData() instanceof Location || options.getModelData() instanceof Section) {
                    if (options.getModelData() != null && !TextUtils.isEmpty(options.getModelData().getProtocolToHandleMessage())) {
                        showProtocolToHandleMessage(options.getModelData().getProtocolToHandleMessage());
                    }
                }

            } else {
                if (selectedOptions.size() != 0) {
                    selectedOptions.remove(options);
                }
            }
        }
        updateSelectedChips();

    }

    @Override
    public void setBreadcrumbVisible(boolean isVisible) {

        // Showing restores only the breadcrumbs; the chip row stays as updateSelectedChips last
        // left it.
        if (isVisible) {
            breadcrumbList.setVisibility(View.VISIBLE);

        } else {
            breadcrumbList.setVisibility(View.GONE);
            selectedChipList.setVisibility(View.GONE);

        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity has prepared fragmentManager.
        setupFragment(savedInstanceState);
    }

    /**
     * The parent's value is used as the breadcrumb tag, the fragment tag, and the stack name. The
     * tag is added every time a fragment is committed.
     */
    @Override
    public void openChildOptions(ArrayList<FieldOption> options, FieldOption parent) {

        ActivityUtils.hideKeyboard(this);
        // The row scrolls to the new last crumb before the adapter is notified.
        breadcrumbTags.add(parent.getValue());
        breadcrumbList.smoothScrollToPosition(breadcrumbTags.size() - 1);
        breadcrumbAdapter.notifyDataSetChanged();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        Fragment uploadFrag = createFragment(options);
        //NAVIGATE FORWARD
        fragTransaction.replace(R.id.flContentView, uploadFrag, parent.getValue());
        fragTransaction.addToBackStack(parent.getValue());
        fragTransaction.commitAllowingStateLoss();
        // At least two tags now exist, so the row is shown.
        breadcrumbList.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // New adapters wrap the same field lists, so crumbs and selections survive the
        // configuration change.
        breadcrumbAdapter = new BreadcrumbAdapter(this, breadcrumbTags, this);
        breadcrumbList.setAdapter(breadcrumbAdapter);
        selectedChipAdapter = new SelectedChipAdapter(selectedOptions, this);
        selectedChipList.setAdapter(selectedChipAdapter);
    }

    @Override
    public void updateSelectedChips() {
        // The row is hidden when nothing is selected or chips are disabled.
        if (selectedOptions.size() == 0 || !chipsEnabled) {
            selectedChipList.setVisibility(View.GONE);
        } else {
            selectedChipList.setVisibility(View.VISIBLE);
            selectedChipAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.hideKeyboard(this);
        // Back closes the whole picker instead of stepping up a level; breadcrumbs are the way to
        // go up.
        finish();
    }

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Chip removal path: the selection and chips are updated before the listener is told.
     */
    @Override
    public void removeSelectedOption(FieldOption options) {
        selectedOptions.remove(options);
        updateSelectedChips();
        if (selectionListener != null) {
            selectionListener.onOptionRemoved(options);
        }
    }
    /**
     * Chips show by default until setChipsEnabled(false).
     */
    public boolean chipsEnabled = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the picker, the same as back.
            case android.R.id.home:
                ActivityUtils.hideKeyboard(this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
