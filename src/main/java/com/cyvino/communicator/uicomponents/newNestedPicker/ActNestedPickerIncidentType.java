/*
 * Specializes the nested picker for incident types: inputs come only from DueDataHolder, each
 * level is an IncidentTypeFragment, and the option tree is loaded asynchronously. onCreate shows
 * the loading dialog, places the root fragment and queries the repository on the background
 * executor, with IncidentTypeMapper run on subscribe and IncidentTypeSubscriber taking the
 * results. onOptionsLoaded then rebuilds flatOptions from the list it receives, and each flattened
 * copy carries only department id and name as extra properties.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.uicomponents.DueDataHolder;
import core.app.shared.ui.picker.IncidentTypeFragment;
import core.app.shared.ui.picker.IncidentTypeMapper;
import core.app.shared.ui.picker.IncidentTypeSubscriber;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.incidentType.IncidentTypeLocalDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class ActNestedPickerIncidentType extends ActNestedPicker implements IncidentTypeFragment.Listener {
    public static final int DEFAULT_VALUE = 0;
    public IncidentTypeFragment incidentTypeFragment;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read from the holder's DOCUMENT_ID entry and passed to every IncidentTypeFragment.
     */
    public String documentId ;

    /**
     * First preselected option at creation, or null.
     */
    public FieldOption initialSelection = null;

    /**
     * Passed to the repository query in onCreate.
     */
    public int eventMode = 0;

    @Override
    public void setupContentView() {
        super.setupContentView();
        // Chips stay hidden until onOptionsLoaded finds selections.
        selectedChipList.setVisibility(View.GONE);
    }

    @Override
    public void initBreadcrumbs() {
        breadcrumbTags = new ArrayList<>();
        // Matches the tag onCreate gives the root IncidentTypeFragment.
        breadcrumbTags.add(IncidentTypeFragment.class.getSimpleName());
    }

    @Override
    public void flattenOptions(ArrayList<FieldOption> fieldOptionList) {

        for (int num = 0; num < fieldOptionList.size(); num++) {
            if (fieldOptionList.get(num) != null) {
                if (fieldOptionList.get(num).getChilds() != null && fieldOptionList.get(num).getChilds().size() > 0) {
                    FieldOption temp = new FieldOption();
                    temp.setId(fieldOptionList.get(num).getId());
                    temp.setOptionName(fieldOptionList.get(num).getOptionName());
                    temp.setEditMode(false);
                    temp.setHierarchy(fieldOptionList.get(num).getHierarchy());
                    temp.setModelData(fieldOptionList.get(num).getModelData());
                    copyDepartmentProperties(temp, fieldOptionList.get(num));
                    flatOptions.add(temp);

                    flattenOptions(fieldOptionList.get(num).getChilds());
                } else {
                    FieldOption temp = new FieldOption();
                    temp.setId(fieldOptionList.get(num).getId());
                    temp.setOptionName(fieldOptionList.get(num).getOptionName());
                    temp.setEditMode(false);
                    temp.setHierarchy(fieldOptionList.get(num).getHierarchy());
                    temp.setModelData(fieldOptionList.get(num).getModelData());
                    copyDepartmentProperties(temp, fieldOptionList.get(num));
                    flatOptions.add(temp);

                }
            }
        }
    }

    @Override
    public Fragment createFragment(ArrayList<FieldOption> options) {
        // This activity is passed as both listener arguments.
        return IncidentTypeFragment.newInstance(pickerId, elementType, toolbarTitle, options, this, isSingleSelect, documentId,this);
    }

    @Override
    public void readIntentExtras() {
        HashMap<String, Object> values = (HashMap<String, Object>) DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();
        if (values.size() > 0) {

            if (!String.valueOf(values.get("type")).equals("result")) {
                toolbarTitle = String.valueOf(values.get("fieldLabel"));
                pickerId = String.valueOf(values.get("elementId"));
                eventMode = (int) values.get("eventMode");
                elementType = String.valueOf(values.get("elementType"));
                isSingleSelect = (Boolean) values.get("isSingleSelect");
                documentId = String.valueOf(values.get("DOCUMENT_ID"));
                allOptions = new ArrayList<>();
                try {
                    selectedOptions.addAll((ArrayList<FieldOption>) values.get("selectedList"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getAdditionalProperties must be non-null; a missing key copies a null value.
     */
    public final void copyDepartmentProperties(FieldOption temp, FieldOption fieldOption) {

        temp.setAdditionalProperty("department_id", fieldOption.getAdditionalProperties().get("department_id"));
        temp.setAdditionalProperty("department_name", fieldOption.getAdditionalProperties().get("department_name"));
    }

    @Override
    public void onOptionsLoaded(ArrayList<FieldOption> selectedList) {
        // This checks only for selections, not chipsEnabled.
        if (selectedOptions.size() > 0) {
            selectedChipList.setVisibility(View.VISIBLE);
        }

        // This waits for the flattening already running, then clears on the calling thread before
        // the background thread appends, so a reload does not duplicate or mix entries.
        getFlatOptions().clear();
        flattenThread = new Thread(() -> flattenOptions(selectedList));
        flattenThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog stays up until setLoadingDismissible(true) and hideLoading are called.
        showLoading();
        initialSelection = selectedOptions.size() > 0 ? selectedOptions.get(0) : null;
        if (fragmentManager != null && savedInstanceState == null) {
            initialSelection = selectedOptions.size() > 0 ? selectedOptions.get(0) : null;

            // This replace puts the root IncidentTypeFragment in the container the base onCreate
            // filled.
            incidentTypeFragment = IncidentTypeFragment.newInstance(pickerId, elementType, toolbarTitle, allOptions, this, isSingleSelect, documentId,this);
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.flContentView, incidentTypeFragment, IncidentTypeFragment.class.getSimpleName());
            fragTransaction.commit();
        }


        IncidentTypeRepository incidentTypeRepository = new IncidentTypeRepository(new IncidentTypeLocalDataSource(), null, null);
        // Both subscription and observation use the background executor, so IncidentTypeSubscriber
        // callbacks run off the main thread.
        incidentTypeRepository.getIncidentTypesWithDepartmentInfo(eventMode)
                .doOnSubscribe(new IncidentTypeMapper(this))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .subscribe(new IncidentTypeSubscriber(this));
    }

    @Override
    public void onDestroy() {
        // Disposes everything added to disposables.
        disposables.dispose();
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything the superclass saved, so no fragment or view state reaches a recreated
        // activity.
        outState.clear();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

}
