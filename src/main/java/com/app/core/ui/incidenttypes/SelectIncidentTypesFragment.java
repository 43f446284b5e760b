/*
 * Lists incident types loaded on a background thread, filtered by the optional department, and
 * turns a tap into a new IncidentDetails built from the type's forms and the selected facility and
 * event. The incident, type, department and first form are handed over through
 * IncidentDetailLiveData, keyed by the incident's document id. The form choice or incident screen
 * is then started for a result. incidentTypes and the adapter are filled together, so a row
 * position is also the index of its type.
 */
package com.app.core.ui.incidenttypes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormDao;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidentType.IncidentTypeLocalDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeRepository;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.selectform.ActSelectForm;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The incident types a new incident can be reported as: those of the given department, or of
 * every department of the facility (each shown with its department). Choosing one starts the
 * incident with the type's forms: the form choice when there are several, else the incident form.
 * The incident's answer is the screen's answer; a cancelled incident returns to the list.
 */
public class SelectIncidentTypesFragment extends Fragment {

    /**
     * Request code of the started incident screen, checked in onActivityResult.
     */
    private static final int NEW_INCIDENT = 1;

    /**
     * Null means every department; it is read when the types arrive and again when a type is
     * chosen.
     */
    public Department department;
    private final List<IncidentType> incidentTypes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Kept so that onDestroyView can stop the load; otherwise the result could reach the adapter
     * of a destroyed view.
     */
    private Disposable loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView list = view.findViewById(R.id.listSelection);
        list.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> startIncident(incidentTypes.get(position)));
        // The query runs on the background executor and its result is delivered on the main
        // thread, where the adapter can be changed; errors are only printed.
        loading = new IncidentTypeRepository(new IncidentTypeLocalDataSource(), null, null)
                .getIncidentTypesWithDepartmentInfo(Pref.getInstance().getEventMode())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showIncidentTypes, Throwable::printStackTrace);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loading.dispose();
    }

    private void showIncidentTypes(List<IncidentType> types) {
        incidentTypes.clear();
        adapter.clear();
        for (IncidentType type : types) {
            Object departmentId = type.getOther().get("department_id");
            // With no department every type passes; otherwise the type's department_id, as a
            // string, must equal the department's id, so id "4" keeps the types whose
            // department_id is 4.
            if (department == null || TextUtils.equals(department.getId(), String.valueOf(departmentId))) {
                incidentTypes.add(type);
                // The department name is added to the label only when all departments are listed,
                // since rows can then come from different departments.
                adapter.add(department == null ? type.getIncidentType() + " (" + type.getOther().get("department_name") + ")" : type.getIncidentType());
            }
        }
    }

    /**
     * Builds the new incident of this type and department, with one form entry per form of the
     * type (the first is the primary form), hands it over through IncidentDetailLiveData and opens
     * it.
     */
    private void startIncident(IncidentType listed) {
        // The type is re-read by id rather than reusing the listed object, and its form mapping is
        // read synchronously with blockingFirst.
        IncidentType type = new IncidentTypeDao().getIncidentType(listed.getId());
        ArrayList<IncidentFormLayout> forms = new ArrayList<>();
        // The forms of every mapping entry are merged into one list in the map's iteration order;
        // the first one becomes the primary form.
        for (ArrayList<IncidentFormLayout> typeForms : new IncidentFormDao().getIncidentTypeFormIdMapping(type).blockingFirst().values()) {
            forms.addAll(typeForms);
        }
        // A type with no forms shows a message and starts nothing.
        if (forms.isEmpty()) {
            ((BaseActivity) requireActivity()).showMessage(getString(R.string.msg_no_incident_form));
            return;
        }
        Department chosen = department;
        // Without a fixed department, the listed type's own department id and name build one, so
        // the incident always has a department.
        if (chosen == null) {
            chosen = new Department();
            chosen.setId(String.valueOf(listed.getOther().get("department_id")));
            chosen.setDepartmentName(String.valueOf(listed.getOther().get("department_name")));
        }
        // FORM_LIST on the type carries the merged forms, and the type itself goes into the
        // handover.
        type.setOther("FORM_LIST", forms);
        IncidentDetails incident = new IncidentDetails();
        incident.setIncidentTypeId(type.getId());
        incident.setIncidentTypeName(type.getIncidentType());
        incident.setIncidentTypeHierarchy(new IncidentTypeRepository(new IncidentTypeLocalDataSource(), null, null)
                .getIncidentTypesNestedHierarchy(type.getId()));
        incident.setDepartmentId(chosen.getId());
        incident.setDepartmentName(chosen.getDepartmentName());
        incident.setFacilityId(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
        incident.setFacilityName(Pref.getInstance().getSelectedFacilityName());
        incident.setEventId(Pref.getInstance().getSelectedEventID());
        incident.setEventName(Pref.getInstance().getSelectedEventName());
        incident.setFormCount(forms.size());
        // Three forms A, B and C give primary_form mapped to A, then B and C under their own keys,
        // with a formCount of 3.
        for (int index = 0; index < forms.size(); index++) {
            FormInfo form = new FormInfo();
            form.setFormId(forms.get(index).getKey());
            form.setFormName(forms.get(index).getFormLayoutName());
            form.getFormData().setDepartmentId(chosen.getId());
            form.getFormData().setDepartmentName(chosen.getDepartmentName());
            incident.getFormsMap().put(index == 0 ? "primary_form" : forms.get(index).getKey(), form);
        }
        HashMap<String, Object> handover = new HashMap<>();
        handover.put("incidentDetails", incident);
        handover.put("incidentType", type);
        handover.put("department", chosen);
        handover.put("incident_form", forms.get(0));
        // The handover must be stored before the activity starts, because the new screen receives
        // only the document id.
        IncidentDetailLiveData.getInstance(incident.getDocumentId()).incidentDetailLiveDataListener.setData(handover);
        startActivityForResult(forms.size() > 1 ? ActSelectForm.createIntent(requireContext(), incident.getDocumentId())
                : ActNewIncident.createIntent(requireContext(), false, incident.getDocumentId()), NEW_INCIDENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CANCELED keeps the list open; any other code, custom codes included, is
        // forwarded with its data before this screen finishes.
        if (requestCode == NEW_INCIDENT && resultCode != Activity.RESULT_CANCELED) {
            requireActivity().setResult(resultCode, data);
            requireActivity().finish();
        }
    }
}
