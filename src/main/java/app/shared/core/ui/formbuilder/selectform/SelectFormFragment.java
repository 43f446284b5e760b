/*
 * Lists the forms attached to the incident's type and opens the tapped one in ActNewIncident. Data
 * goes through the shared IncidentDetailLiveData map for this document id, not through the intent.
 * onCreate builds the form list and caches it on the type under FORM_LIST. onCreateView shows the
 * names in the same order, so a row position indexes forms directly. When a form returns, the
 * incident is reread from the shared map, and a RESULT_OK sets isDataChanged, which closeForm
 * turns into this screen's own result.
 */
package app.shared.core.ui.formbuilder.selectform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormDao;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The forms of an incident with several: choosing one opens it in the incident screen. An approve,
 * deny or lock there closes this screen with the same answer; a save marks the incident changed.
 */
public class SelectFormFragment extends Fragment {

    /**
     * Request code that onActivityResult checks, so results from other launches are ignored.
     */
    private static final int OPEN_FORM = 1;

    /**
     * Kept in step with the shared map: it is written back before each form opens and reread after
     * the form returns, because the form screen may replace it.
     */
    public IncidentDetails incident;
    /**
     * Set when any opened form returns RESULT_OK and never cleared, so one save during this
     * screen's life makes closeForm report a change.
     */
    public boolean isDataChanged;
    private IncidentDetailLiveData incidentDetailLiveData;
    /**
     * Same order as the names list built in onCreateView, so a clicked position maps straight to a
     * form.
     */
    private final ArrayList<IncidentFormLayout> forms = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were given; the map of this instance must
        // already hold incidentDetails, since incident is dereferenced below without a check.
        incidentDetailLiveData = IncidentDetailLiveData.getInstance(requireArguments().getString("documentId"));
        HashMap<String, Object> handover = incidentDetailLiveData.getValue();
        incident = (IncidentDetails) handover.get("incidentDetails");
        IncidentType type = (IncidentType) handover.get("incidentType");
        // The type is loaded from the database only when the caller didn't hand one over, and it
        // is put back into the map so later readers skip the lookup.
        if (type == null) {
            type = new IncidentTypeDao().getIncidentType(incident.getIncidentTypeId());
            handover.put("incidentType", type);
        }
        // The flattened form list is cached on the type object itself, so opening this screen
        // again with the same type object reuses it instead of querying.
        if (type.getOther().get("FORM_LIST") == null) {
            ArrayList<IncidentFormLayout> typeForms = new ArrayList<>();
            // blockingFirst waits on the calling thread for the mapping's first emission; all
            // lists of the map are appended into one, so a form present in two lists appears
            // twice.
            for (ArrayList<IncidentFormLayout> mapped : new IncidentFormDao().getIncidentTypeFormIdMapping(type).blockingFirst().values()) {
                typeForms.addAll(mapped);
            }
            type.setOther("FORM_LIST", typeForms);
        }
        forms.addAll((ArrayList<IncidentFormLayout>) type.getOther().get("FORM_LIST"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView list = view.findViewById(R.id.listSelection);
        // With no forms, txtSelectionEmpty is shown in place of the list.
        list.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        ArrayList<String> names = new ArrayList<>();
        for (IncidentFormLayout form : forms) {
            names.add(form.getFormLayoutName());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, item, position, id) -> openForm(forms.get(position)));
        return view;
    }

    private void openForm(IncidentFormLayout form) {
        // The form screen takes its incident and form from the shared map, so both are stored and
        // the listener is given the map before the activity starts.
        HashMap<String, Object> handover = incidentDetailLiveData.getValue();
        handover.put("incidentDetails", incident);
        handover.put("incident_form", form);
        incidentDetailLiveData.incidentDetailLiveDataListener.setData(handover);
        Intent intent = ActNewIncident.createIntent(requireContext(), false, incident.getDocumentId());
        intent.setAction(requireActivity().getIntent().getAction());
        startActivityForResult(intent, OPEN_FORM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != OPEN_FORM) {
            return;
        }
        // The form screen may have replaced the incident in the shared map; a missing map or entry
        // keeps the current one.
        HashMap<String, Object> handover = incidentDetailLiveData.getValue();
        if (handover != null && handover.get("incidentDetails") != null) {
            incident = (IncidentDetails) handover.get("incidentDetails");
        }
        // Any other result code only refreshes the incident and leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            isDataChanged = true;
        } else if (resultCode == -2) {
            requireActivity().setResult(resultCode, data);
            requireActivity().finish();
        }
    }

    /** Asks before leaving the incident's forms. */
    public void showSaveConfirmation() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(requireContext());
        builder.setMessage(getString(R.string.msg_close_incident_forms));
        // The dialog can be dismissed without choosing; only the positive button leads to
        // closeForm.
        builder.cancelable = true;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
                closeForm();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        };
        builder.show();
    }

    /** Closes with RESULT_OK when a form was saved here, else RESULT_CANCELED, and the incident's document id. */
    public void closeForm() {
        // The isChanged extra carries the same flag that picks the result code.
        Intent result = new Intent().putExtra("documentId", incident.getDocumentId()).putExtra("isChanged", isDataChanged);
        requireActivity().setResult(isDataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        requireActivity().finish();
    }
}
