/*
 * Shows a nested option picker in which a root ChoiceListFragment shows the full option tree and
 * each deeper level is pushed as a new fragment on the back stack. A horizontal breadcrumb strip
 * and a strip of selected-option chips sit above the list. Input arrives through DueDataHolder in
 * setupContentView, which also starts a background thread that flattens the tree into flatOptions;
 * getFlatOptions waits for that thread before returning. Fragments call back through the
 * ChoiceListener methods, which change mSelectedOptions, keep mBreadcrumbTags the same depth as
 * the back stack, and refresh both strips.
 */
package com.cyvino.communicator.uicomponents.formChoiceElement;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import client.app.core.ui.choice.ChoiceListFragment;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;
import client.app.core.ui.picker.ChoiceListener;
import client.app.core.ui.picker.SelectionCallback;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActNestedChoice extends BaseActivity2 implements ChoiceListener {
    public String fieldLabel = "";
    public String elementId = "";
    public String elementType = "";
    /**
     * Boxed, and stays null unless the holder data supplies it; it is handed unchanged to every
     * ChoiceListFragment this activity creates.
     */
    public Boolean isSingleSelect;
    public RecyclerView mRvBreadcrumbList;
    public RecyclerView mRvSelectedChipList;
    public BreadcrumbAdapter mBreadcrumbAdapter;
    public SelectedChipAdapter mSelectedChipAdapter;
    /**
     * Index 0 is the root level and each later entry is one pushed level, so size minus one equals
     * the back stack depth.
     */
    public ArrayList<String> mBreadcrumbTags;
    /**
     * Gates the chip strip in updateChipList; setChipsVisible changes it without refreshing, so it
     * takes effect on the next update.
     */
    public boolean mIsListVisible = true;
    public SelectionCallback mSelectionCallback;
    public ArrayList<FieldOption> mAllOptions;
    /**
     * Shared by reference with SelectedChipAdapter and returned as is by getSelectedOptions, so
     * every change here shows in the chips after a notify.
     */
    public ArrayList<FieldOption> mSelectedOptions = new ArrayList();
    /**
     * Filled by flattenThread; read it through getFlatOptions so the join has happened first.
     */
    public ArrayList<FieldOption> flatOptions = new ArrayList();
    public Thread flattenThread;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActNestedChoice.class);
    }

    @Override
    public void openProtocolHandler(String msg) {
        List<SubscriptionTierPermission> subscribedNames = AppConfig.getInstance().subscriptionTierPermissions;
        SubscriptionTierPermission subscriptionTierPermission = new SubscriptionTierPermission();
        String name = "COMM_PROTOCOL_TO_HANDLE";
        subscriptionTierPermission.setSubscriptionTierFeatureName(name);
        // contains compares with equals, so the match depends on how SubscriptionTierPermission
        // defines equality for a probe that only has the feature name set.
        if (subscribedNames.contains(subscriptionTierPermission)) {
            this.startActivity(ActProtocolToHandleMessage.createIntent(this, msg));
        }

    }

    @Override
    public String getToolbarTitle() {
        return this.fieldLabel;
    }

    @Override
    public void setupContentView() {
        // Reads the handed-over map and then calls onInactive on the holder; an empty map or one
        // whose type is "result" leaves the default field values in place.
        HashMap choiceData = (HashMap)DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();
        if (choiceData.size() > 0 && !String.valueOf(choiceData.get("type")).equals("result")) {
            this.fieldLabel = String.valueOf(choiceData.get("fieldLabel"));
            this.elementId = String.valueOf(choiceData.get("elementId"));
            this.elementType = String.valueOf(choiceData.get("elementType"));
            this.isSingleSelect = (Boolean)choiceData.get("isSingleSelect");
            this.mAllOptions = (ArrayList)choiceData.get("allList");
            // Appends to the existing list instead of replacing it, so the chip adapter built
            // below keeps pointing at the same list object.
            this.mSelectedOptions.addAll((ArrayList)choiceData.get("selectedList"));
        }

        this.setContentView(R.layout.act_nested_picker);
        this.mBreadcrumbTags = new ArrayList();
        // The root entry carries the same tag that onCreate gives the root fragment.
        this.mBreadcrumbTags.add(ChoiceListFragment.class.getSimpleName());
        this.mRvBreadcrumbList = (RecyclerView)this.findViewById(R.id.rvBreadcrumbList);
        this.mRvSelectedChipList = (RecyclerView)this.findViewById(R.id.rvSelectedChipList);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so both strips scroll sideways and are
        // not reversed.
        this.mRvBreadcrumbList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.mRvSelectedChipList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        FrameLayout flContentView = (FrameLayout)this.findViewById(R.id.flContentView);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setupToolbar(this.toolbar);
        // The flatten thread is started only inside this branch, so without a support action bar
        // flattenThread stays null and getFlatOptions returns flatOptions at once.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            if (!TextUtils.isEmpty(this.fieldLabel)) {
                this.getSupportActionBar().setTitle(this.fieldLabel);
            }

            // Flattens the nested option tree off the main thread
            this.flattenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no option tree the thread ends at once and flatOptions stays empty.
                    if (ActNestedChoice.this.mAllOptions != null) {
                        ActNestedChoice.this.flattenOptions(ActNestedChoice.this.mAllOptions);
                    }
                }
            });
            this.flattenThread.start();
        }

        this.mBreadcrumbAdapter = new BreadcrumbAdapter(this, this.mBreadcrumbTags, this);
        this.mRvBreadcrumbList.setAdapter(this.mBreadcrumbAdapter);
        this.mSelectedChipAdapter = new SelectedChipAdapter(this.mSelectedOptions, this);
        this.mRvSelectedChipList.setAdapter(this.mSelectedChipAdapter);
        // Shows the chip strip at once when preselected options came in.
        this.updateChipList();
    }

    @Override
    public void setSearchEnabled(boolean flag) {
    }

    @Override
    public void setSelectionCallback(SelectionCallback callback) {
        this.mSelectionCallback = callback;
    }

    @Override
    public void onBreadcrumbSelected(int position) {
        ActivityUtils.hideKeyboard(this);

        // Drops tags from the end down to position and pops one back stack entry per dropped tag;
        // with 4 tags and position 1, indices 3 and 2 go and two pops leave 2 tags.
        for(int i = this.mBreadcrumbTags.size() - 1; i > position; --i) {
            this.mBreadcrumbTags.remove(i);
            this.fragmentManager.popBackStack();
        }

        this.mBreadcrumbAdapter.notifyDataSetChanged();
        // The strip stays visible only while at least one nested level is open; back at the root
        // it is hidden.
        if (this.mBreadcrumbTags.size() > 1) {
            this.mRvBreadcrumbList.setVisibility(View.VISIBLE);
        } else {
            this.mRvBreadcrumbList.setVisibility(View.GONE);
        }

    }

    @Override
    public void setItemListener(ChoiceListener.ItemListener listener) {
    }

    /**
     * Walks the tree depth first and appends each parent before its children; for A (children B,
     * C) followed by D the result is A, B, C, D.
     */
    public void flattenOptions(ArrayList<FieldOption> options) {
        for(int i = 0; i < options.size(); ++i) {
            String val;
            FieldOption field;
            // Null entries are skipped, and an empty list adds nothing.
            if (options.get(i) != null) {
                if (options.get(i).getChilds() != null && options.get(i).getChilds().size() > 0) {
                    // Both branches build the same copy (id, name, how-many fields, model data,
                    // edit mode off) without assigning children; only this branch then recurses
                    // into the children.
                    field = new FieldOption();
                    field.setId(options.get(i).getId());
                    val = options.get(i).getOptionName();
                    field.setOptionName(val);
                    field.setEditMode(false);
                    field.setIsHowMany(options.get(i).getIsHowMany());
                    field.setHowManyCount(options.get(i).getHowManyCount());
                    field.setModelData(options.get(i).getModelData());
                    this.flatOptions.add(field);
                    this.flattenOptions(options.get(i).getChilds());
                } else {
                    field = new FieldOption();
                    field.setId(options.get(i).getId());
                    val = options.get(i).getOptionName();
                    field.setOptionName(val);
                    field.setEditMode(false);
                    field.setIsHowMany(options.get(i).getIsHowMany());
                    field.setHowManyCount(options.get(i).getHowManyCount());
                    field.setModelData(options.get(i).getModelData());
                    this.flatOptions.add(field);
                }
            }
        }

    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDataCleared() {
    }

    @Override
    public ArrayList<FieldOption> getSelectedOptions() {
        return this.mSelectedOptions;
    }

    @Override
    public void onOptionSelected(FieldOption option, Boolean isSelected, SelectionCallback callback, Boolean isSingleSelect) {
        // Stored even when the option is not selected, so onChipRemoved later reports to the
        // callback of the latest selection.
        this.mSelectionCallback = callback;
        // In single-select mode isSelected is ignored and the list always ends with just this
        // option.
        if (isSingleSelect) {
            this.mSelectedOptions.clear();
            this.mSelectedOptions.add(option);
        } else if (isSelected) {
            // Duplicates are judged by equals, so a re-selected option is not added twice.
            if (!this.mSelectedOptions.contains(option)) {
                this.mSelectedOptions.add(option);
            }

            // Opens the protocol screen only when a Location or Section option is selected in
            // multi-select mode and carries a non-empty message.
            if (option.getModelData() != null && !TextUtils.isEmpty(option.getModelData().getProtocolToHandleMessage()) && (option.getModelData() instanceof Location || option.getModelData() instanceof Section)) {
                this.openProtocolHandler(option.getModelData().getProtocolToHandleMessage());
            }
        } else if (this.mSelectedOptions.size() != 0) {
            this.mSelectedOptions.remove(option);
        }

        this.updateChipList();
    }

    @Override
    public void updateChipList() {
        // The strip is shown only when options are selected and chips are enabled; otherwise it is
        // hidden without notifying the adapter.
        if (this.mSelectedOptions.size() != 0 && this.mIsListVisible) {
            this.mRvSelectedChipList.setVisibility(View.VISIBLE);
            this.mSelectedChipAdapter.notifyDataSetChanged();
        } else {
            this.mRvSelectedChipList.setVisibility(View.GONE);
        }

    }

    @Override
    public void setChipsVisible(boolean isVisible) {
        this.mIsListVisible = isVisible;
    }

    @Override
    public void setListVisible(boolean flag) {
        // true shows only the breadcrumb strip; false hides both strips.
        if (flag) {
            this.mRvBreadcrumbList.setVisibility(View.VISIBLE);
        } else {
            this.mRvBreadcrumbList.setVisibility(View.GONE);
            this.mRvSelectedChipList.setVisibility(View.GONE);
        }

    }

    @Override
    public ArrayList<FieldOption> getFlatOptions() {
        if (this.flattenThread != null) {
            try {
                // Blocks the caller until flattening finishes, so the returned list is complete;
                // if interrupted, the flag is restored and the list is returned as it stands.
                this.flattenThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this.flatOptions;
    }

    @Override
    public void openNestedLevel(ArrayList<FieldOption> nestedOptions, FieldOption parentOption) {
        ActivityUtils.hideKeyboard(this);
        // One breadcrumb per committed level, so tags and back stack keep the same depth.
        this.mBreadcrumbTags.add(parentOption.getValue());
        // Scrolls to the tag just added at the end.
        this.mRvBreadcrumbList.smoothScrollToPosition(this.mBreadcrumbTags.size() - 1);
        this.mBreadcrumbAdapter.notifyDataSetChanged();

        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        int containerId = R.id.flContentView;
        // The child level gets only the nested options and the same element id, type, label and
        // single-select flag as the root.
        Fragment fragment = ChoiceListFragment.newInstance(this.elementId, this.elementType, this.fieldLabel, nestedOptions, this, isSingleSelect);
        String tag = parentOption.getValue();
        ft.replace(containerId, fragment, tag);
        tag = parentOption.getValue();
        // The parent value is both the fragment tag and the back stack name; onBreadcrumbSelected
        // only counts entries and pops one per tag.
        ft.addToBackStack(tag);
        // commitAllowingStateLoss lets the level open even after state has been saved, in which
        // case the push may not be restored.
        ft.commitAllowingStateLoss();
        this.mRvBreadcrumbList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChipRemoved(FieldOption option) {
        // Removing first means the chip strip hides when the last chip goes, and the callback
        // hears of it after the strip is refreshed.
        this.mSelectedOptions.remove(option);
        this.updateChipList();
        SelectionCallback callback = this.mSelectionCallback;
        if (callback != null) {
            callback.onOptionRemoved(option);
        }

    }

    @Override
    public void onBackPressed() {
        ActivityUtils.hideKeyboard(this);
        // Back closes the whole picker instead of popping one nested level.
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // New adapters are built over the same tag and selection lists, so breadcrumbs and chips
        // survive a configuration change handled here.
        this.mBreadcrumbAdapter = new BreadcrumbAdapter(this, this.mBreadcrumbTags, this);
        this.mRvBreadcrumbList.setAdapter(this.mBreadcrumbAdapter);
        this.mSelectedChipAdapter = new SelectedChipAdapter(this.mSelectedOptions, this);
        this.mRvSelectedChipList.setAdapter(this.mSelectedChipAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root fragment uses the simple class name as its tag, matching breadcrumb index 0,
        // and is not added to the back stack, so popping never removes it.
        if (this.fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            int containerId = R.id.flContentView;
            Fragment fragment = ChoiceListFragment.newInstance(this.elementId, this.elementType, this.fieldLabel, this.mAllOptions, this, isSingleSelect);
            String tag = ChoiceListFragment.class.getSimpleName();
            ft.replace(containerId, fragment, tag);
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The matching item hides the keyboard and closes the picker whatever level is open.
        if (item.getItemId() == 16908332) {
            ActivityUtils.hideKeyboard(this);
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onOptionsLoaded(ArrayList<FieldOption> options) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
