/*
 * Runs a nested option picker screen backed by NestedPickerViewModel. setupContentView reads a
 * hand-off HashMap from DueDataHolder and copies labels, ids and pre-selected location, section,
 * facility and option lists into the activity and the view model. Depending on elementId, it then
 * starts loading locations from the local store or sections from the network or store. Next it
 * builds the horizontal breadcrumb and selected-chip lists and registers observers that push view
 * model changes back to the screen. Selecting an option updates the view model, and may open the
 * protocol-to-handle screen when the option's location or section carries a protocol and the
 * subscription includes that feature.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.base.BaseActivity2;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import common.app.core.ui.picker.nested.BaseRemoteDataSource;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import common.app.core.ui.picker.nested.LinkedSectionsCallback;
import common.app.core.ui.picker.nested.LocationsHandler;
import common.app.core.ui.picker.nested.LocationsObserver;
import common.app.core.ui.picker.nested.NestedPickerFragment;
import common.app.core.ui.picker.nested.NestedPickerViewModel;
import common.app.core.ui.picker.nested.OptionsObserver;
import common.app.core.ui.picker.nested.PickerStateObserver;
import common.app.core.ui.picker.nested.PickerStatusObserver;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;
import common.app.core.ui.picker.nested.SelectedOptionsObserver;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.locations.LocationLocalDataSource;
import com.cyvino.communicator.data.locations.LocationRepository;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.data.sections.SectionRemoteDataSource;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;
import com.couchbase.lite.Expression;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActNestedPickerVM extends BaseActivity2 implements BaseRemoteDataSource {
    public RecyclerView breadcrumbList, selectedChipList;
    public SelectedChipAdapter chipAdapter;
    public BreadcrumbAdapter breadcrumbAdapter;
    public ArrayList<String> breadcrumbTitles;
    public FormChangeTracker loadingDialog;
    public NestedPickerViewModel viewModel;

    /**
     * These are set from the hand-off map in setupContentView, and stay empty strings when the map
     * is empty or marked as a result.
     */
    public String fieldLabel = "", moduleName = "", elementId = "", elementType = "";

    /**
     * flattenOptions fills this with flat copies. It is separate from viewModel.selectedOptions,
     * which is the list that drives the chips.
     */
    public ArrayList<FieldOption> selectedOptions = new ArrayList<>();

    public ArrayList<FieldOption> options = new ArrayList<>();

    /**
     * Returns the Intent that can be used to launch ActNestedPickerVM.
     *
     * @return An Intent that will launch ActNestedPickerVM.
     */
    public static Intent newIntent(Context callingActivity) {
        Intent intent = new Intent(callingActivity, ActNestedPickerVM.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate because setupContentView and the other overrides
        // use viewModel without a null check.
        viewModel = ViewModelProviders.of(this).get(NestedPickerViewModel.class);
        super.onCreate(savedInstanceState);

        // This observer is registered after super.onCreate, so it is added once the base setup has
        // run. LiveData still delivers any value already set when the activity becomes active.
        viewModel.optionsLiveData.observe(this, new OptionsObserver(this));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void openProtocolToHandle(String protocolToHandle) {

        // The feature check builds a probe permission with only the feature name and looks it up
        // in the configured tier list, so the result depends on SubscriptionTierPermission's
        // equality. With no match, the protocol screen is not opened.
        List<SubscriptionTierPermission> permissions =  AppConfig.getInstance().subscriptionTierPermissions;
        final SubscriptionTierPermission commonProtocolsToHandle = new SubscriptionTierPermission();
        commonProtocolsToHandle.setSubscriptionTierFeatureName("COMM_PROTOCOL_TO_HANDLE");

        if (permissions.contains(commonProtocolsToHandle)){
        startActivity(ActProtocolToHandleMessage.createIntent(this,protocolToHandle));}
    }

    @Override
    public int getLayoutResId() {
        // No layout id is returned here; setupContentView calls setContentView itself.
        return 0;
    }

    @Override
    public void setupContentView() {

        // The null check keeps a single dialog per activity instance if setupContentView runs
        // again. The dialog is shown before any loading starts.
        if (loadingDialog == null) {
            loadingDialog = new FormChangeTracker(this);
            loadingDialog.show();
        }

        // The hand-off value is cast unchecked to a map and released right after reading. An empty
        // map, or one whose type is "result", skips all view-model setup, but the layout below is
        // still inflated.
        HashMap<String, Object> data = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();

        if (data.size() > 0 && !String.valueOf(data.get("type")).equals("result")) {

            fieldLabel = String.valueOf(data.get("fieldLabel"));
            elementId = String.valueOf(data.get("elementId"));
            moduleName = String.valueOf(data.get("moduleName"));
            viewModel.moduleName = moduleName;
            elementType = String.valueOf(data.get("elementType"));
            // Each optional list replaces the matching view-model list only when it is present. A
            // missing key keeps whatever the retained view model already holds.
            ArrayList linkedSectionIds = (ArrayList) data.get("linkedSectionId");
            if (linkedSectionIds != null) {
                viewModel.linkedSectionIds.clear();
                viewModel.linkedSectionIds.addAll(linkedSectionIds);
            }
            ArrayList selectedLocationIds = (ArrayList) data.get("selectedLocationList");
            if (selectedLocationIds != null) {
                viewModel.selectedLocationIds.clear();
                viewModel.selectedLocationIds.addAll(selectedLocationIds);
            }
            ArrayList selectedSectionIds = (ArrayList) data.get("selectedSectionList");
            if (selectedSectionIds != null) {
                viewModel.selectedSectionIds.clear();
                viewModel.selectedSectionIds.addAll(selectedSectionIds);
            }
            // selectedList and isSingleSelect are required here. The list is added without a null
            // check and the Boolean is unboxed, so a missing key throws. Publishing the list also
            // seeds the chip adapter created further down.
            viewModel.selectedOptions.clear();
            viewModel.selectedOptions.addAll((ArrayList) data.get("selectedList"));
            viewModel.selectedOptionsLiveData.setValue(viewModel.selectedOptions);
            boolean isSingleSelect = (Boolean) data.get("isSingleSelect");
            viewModel.isSingleSelect.setValue(isSingleSelect);
            ArrayList selectedFacilityIds = (ArrayList) data.get("selectedFacilityList");
            if (selectedFacilityIds != null && selectedFacilityIds.size() != 0) {
                viewModel.selectedFacilityIds.clear();
                viewModel.selectedFacilityIds.addAll(selectedFacilityIds);
            } else {
                // No facility passed in, fall back to the currently selected one
                viewModel.selectedFacilityIds.add(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
            }

            final String elementIdValue = elementId;
            // Only the location and section id groups start a load here. Any other elementId
            // relies on loadOptions at the end of this method.
            switch (elementIdValue){
                case "inc_asso_location":
                case "location":
                case "pickup_location":
                case "dropoff_location":{
                    // Both expressions match records whose moduleName property equals 1. The
                    // second is combined with the communicator property through BundleUtils, and
                    // both are passed as filters alongside the selected facilities.
                    Expression moduleExpression = Expression.property(moduleName).equalTo(Expression.intValue(1));
                    Expression moduleFilter = Expression.property(moduleName).equalTo(Expression.intValue(1));
                    Expression communicatorExpression = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), moduleFilter);
                    // The local query runs on the shared background executor, and results are
                    // observed on the main thread. LocationsHandler runs on subscribe, and
                    // LocationsObserver receives the results with the view model.
                    new LocationRepository(new LocationLocalDataSource(), null, null)
                            .getLocations("", viewModel.selectedFacilityIds, moduleExpression, communicatorExpression, null)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new LocationsHandler(viewModel))
                            .subscribe(new LocationsObserver(viewModel));
                    break;
                }
                case "inc_asso_section":
                case "section":
                case "pickup_section":
                case "dropoff_section":{
                    // Example: when online with selected locations [L1] and no linked section ids,
                    // linked sections for L1 are fetched remotely. When online with linked ids
                    // [S1], S1 is loaded. When offline, or with no selected locations, sections
                    // are loaded with an empty id list.
                    if (ActivityUtils.isNetworkAvailable(this) && viewModel.linkedSectionIds.size() == 0 && viewModel.selectedLocationIds.size() > 0) {
                        new SectionRemoteDataSource().getLinkedSectionList(viewModel.selectedLocationIds, viewModel.moduleName,
                                new LinkedSectionsCallback(viewModel, false));
                    } else if (ActivityUtils.isNetworkAvailable(this) && viewModel.selectedLocationIds.size() != 0) {
                        if (viewModel.linkedSectionIds.size() > 0) {
                            viewModel.loadSections(viewModel.linkedSectionIds);
                        } else {
                            viewModel.optionsLiveData.setValue(new ArrayList<>());
                        }
                    } else {
                        viewModel.loadSections(new ArrayList<>());
                    }
                    break;
                }
            }
            // The status observer is registered only when hand-off data was present.
            viewModel.statusLiveData.observe(this, new PickerStatusObserver(this));

        }

        setContentView(R.layout.act_nested_picker);

        breadcrumbTitles = new ArrayList<>();
        // The first breadcrumb stands for the root level and is titled with the fragment class
        // name. onBreadcrumbClicked passes the tapped index to openLevel.
        breadcrumbTitles.add(NestedPickerFragment.class.getSimpleName());

        breadcrumbList = findViewById(R.id.rvBreadcrumbList);
        selectedChipList = findViewById(R.id.rvSelectedChipList);

        breadcrumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedChipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Set title
            if (!TextUtils.isEmpty(fieldLabel)) {
                getSupportActionBar().setTitle(fieldLabel);
            }
        }

        breadcrumbAdapter = new BreadcrumbAdapter(this, breadcrumbTitles, this);
        breadcrumbList.setAdapter(breadcrumbAdapter);

        // The chip adapter is built on the list currently held by selectedOptionsLiveData, which
        // was published above when data was present. SelectedOptionsObserver then reacts to later
        // changes.
        chipAdapter = new SelectedChipAdapter(viewModel.selectedOptionsLiveData.getValue(), this);
        selectedChipList.setAdapter(chipAdapter);

        // Observe changes in selected options list
        viewModel.selectedOptionsLiveData.observe(this, new SelectedOptionsObserver(this));

        viewModel.stateLiveData.observe(this, new PickerStateObserver(this));

        // This is called last, once the adapters and all observers exist.
        viewModel.loadOptions(false);
    }

    @Override
    public String getToolbarTitle() {
        return fieldLabel;
    }

    /**
     * Appends a depth-first, parent-before-children copy of the option tree to the activity's
     * selectedOptions without clearing it first. Each copy keeps the id, name, how-many fields and
     * model data, drops its children and is set out of edit mode. Null entries are skipped.
     * Example: [A{B, C}, D] appends A, B, C, D.
     */
    public void flattenOptions(ArrayList<FieldOption> fieldOptions) {

        for (int i = 0; i < fieldOptions.size(); i++) {

            if (fieldOptions.get(i) != null) {

                if (fieldOptions.get(i).getChilds() != null && fieldOptions.get(i).getChilds().size() > 0) {
                    FieldOption fieldOption = new FieldOption();
                    fieldOption.setId(fieldOptions.get(i).getId());
                    fieldOption.setOptionName(fieldOptions.get(i).getOptionName());
                    fieldOption.setEditMode(false);
                    fieldOption.setIsHowMany(fieldOptions.get(i).getIsHowMany());
                    fieldOption.setHowManyCount(fieldOptions.get(i).getHowManyCount());
                    fieldOption.setModelData(fieldOptions.get(i).getModelData());
                    selectedOptions.add(fieldOption);
                    flattenOptions(fieldOptions.get(i).getChilds());
                } else {
                    FieldOption fieldOption = new FieldOption();
                    fieldOption.setId(fieldOptions.get(i).getId());
                    fieldOption.setOptionName(fieldOptions.get(i).getOptionName());
                    fieldOption.setEditMode(false);
                    fieldOption.setIsHowMany(fieldOptions.get(i).getIsHowMany());
                    fieldOption.setHowManyCount(fieldOptions.get(i).getHowManyCount());
                    fieldOption.setModelData(fieldOptions.get(i).getModelData());
                    selectedOptions.add(fieldOption);
                }
            }
        }
    }

    /**
     * The view model is updated first, for both select and deselect. The protocol text comes from
     * the Location or Section model data: the trackpad field is used when the app runs in trackpad
     * mode, and the communicator field otherwise.
     */
    public void onOptionSelected(FieldOption fieldOption, Boolean status) {
        viewModel.updateSelection(fieldOption, status);
        String protocolToHandle = "";
        BaseNestedDocument document = fieldOption.getModelData();
        final boolean isTrackpad = MyApplication.instance.isTrackpad();
        if (document != null){
            if (document instanceof Location) {
                if (isTrackpad){
                    protocolToHandle = ((Location) document).getProtocolToHandle();
                }else {
                    protocolToHandle = ((Location) document).getProtocolToHandleCommunicator();
                }
            } else if (document instanceof Section) {
                if (isTrackpad){
                    protocolToHandle = ((Section) document).getProtocolToHandle();
                }else {
                    protocolToHandle = ((Section) document).getProtocolToHandleCommunicator();
                }

            }
        }


        // Only a selection (status true) with a non-empty protocol opens the protocol screen, so a
        // deselection never does. status must not be null, since it is unboxed.
        if (status && fieldOption.getModelData() != null
                && !TextUtils.isEmpty(protocolToHandle)) {
            openProtocolToHandle(protocolToHandle);

        }
    }

    /** Back to the level of that breadcrumb. */
    @Override
    public void onBreadcrumbClicked(int position) {
        ActivityUtils.hideKeyboard(this);
        viewModel.openLevel(position);
    }

    @Override
    public void onBackPressed() {
        // Hide soft keyboard
        ActivityUtils.hideKeyboard(this);
        // Closes the picker directly; the base back handling is not invoked.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the picker the same way the back key does.
        if (id == android.R.id.home) {
            // Hide soft keyboard
            ActivityUtils.hideKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both adapters are recreated on the existing RecyclerViews with the same breadcrumb
        // titles and the current selection, so their items rebind under the new configuration.
        breadcrumbAdapter = new BreadcrumbAdapter(this, breadcrumbTitles,
                this);
        breadcrumbList.setAdapter(breadcrumbAdapter);

        chipAdapter = new SelectedChipAdapter(viewModel.selectedOptionsLiveData.getValue(), this);
        selectedChipList.setAdapter(chipAdapter);
    }
}
