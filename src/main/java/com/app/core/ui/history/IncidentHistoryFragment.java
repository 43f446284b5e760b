/*
 * Reads the incident's local record to get its server id, posts that id encrypted to the history
 * endpoint, and parses the JSON reply into IncidentHistory entries shown in a two-line ListView.
 * Loading starts from onCreateView, and the network callback can arrive after the fragment is
 * detached, so each UI step checks isAdded first. parseHistory is static and works on the raw
 * array alone, without any fragment state.
 */
package com.app.core.ui.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.incidentHistory.IncidentHistory;
import com.cyvino.communicator.data.incidentHistory.IncidentHistoryFields;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.StringSanitizer;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The history of the incident whose local document id its screen was started with ("documentId"):
 * the changes the server keeps for it (/Ims/IncidentHistory), newest first, each with who made it,
 * when, and each changed field's value before and after.
 */
public class IncidentHistoryFragment extends Fragment {

    /**
     * Cleared and refilled by show, and used as the adapter's backing list, so its order is the
     * display order.
     */
    public final List<IncidentHistory> history = new ArrayList<>();
    private ListView listView;

    /** The server's entries, newest first (by time, then by id for changes of the same second). */
    public static List<IncidentHistory> parseHistory(JSONArray data) {
        List<IncidentHistory> entries = new ArrayList<>();
        // A null array yields an empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            IncidentHistory entry = new IncidentHistory();
            // The id is decrypted before being parsed to a long, and "0" is handed to decrypt when
            // the id is absent.
            entry.setId(Long.parseLong(StringSanitizer.decrypt(item.optString("id", "0"))));
            entry.setUserName(item.optString("user_name"));
            entry.setUserPhoto(item.optString("user_photo"));
            entry.setUpdatedOn(item.optString("updated_on"));
            JSONArray changes = item.optJSONArray("fields");
            // A missing fields array leaves the entry with no changes.
            for (int j = 0; changes != null && j < changes.length(); j++) {
                IncidentHistoryFields field = new IncidentHistoryFields();
                field.setFieldName(changes.optJSONObject(j).optString("field_name"));
                field.setOriginalValue(changes.optJSONObject(j).optString("original_value"));
                field.setNewValue(changes.optJSONObject(j).optString("new_value"));
                entry.getArrayListOfIncidentHistoryFields().add(field);
            }
            entries.add(entry);
        }
        // Reversing the combined comparator makes both keys descending: entries with the same
        // updated_on and ids 5 and 7 end up as 7, then 5.
        entries.sort(Comparator.comparing(IncidentHistory::getUpdatedOn).thenComparing(IncidentHistory::getId).reversed());
        return entries;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        TextView emptyText = view.findViewById(R.id.txtSelectionEmpty);
        emptyText.setText(R.string.label_no_history);
        // The empty view shows the no-history label while the adapter is unset or empty.
        listView.setEmptyView(emptyText);
        load();
        return view;
    }

    public void load() {
        // blockingFirst reads the local incident on the calling thread, which is the main thread
        // when called from onCreateView.
        IncidentDetails incident = new IncidentLocalDataSource().loadIncidentDetails(requireActivity().getIntent().getStringExtra("documentId")).blockingFirst();
        JsonObject params = new JsonObject();
        params.addProperty("incident_id", StringSanitizer.encrypt(incident.getId()));
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/Ims/IncidentHistory", params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                // Only status_code 200 in the body counts as success; any other code shows the
                // server's message, or the connection error when that message is empty.
                if (response.optInt("status_code") == 200) {
                    show(parseHistory(response.optJSONArray("data")));
                } else if (isAdded()) {
                    String message = response.optString("message");
                    ((BaseActivity) requireActivity()).showMessage(TextUtils.isEmpty(message) ? getString(R.string.error_internet_connection) : message);
                }
            }

            @Override
            public void failure(Throwable throwable, String error) {
                // Skips the message once the fragment has left its activity, where requireActivity
                // would throw.
                if (isAdded()) {
                    ((BaseActivity) requireActivity()).showMessage(getString(R.string.error_internet_connection));
                }
            }
        };
        builder.build().execute();
    }

    private void show(List<IncidentHistory> entries) {
        history.clear();
        history.addAll(entries);
        // The entries are stored even when detached, but the view is touched only while attached.
        if (!isAdded()) {
            return;
        }
        listView.setAdapter(new ArrayAdapter<IncidentHistory>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, history) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base getView inflates or reuses the row; both text views are then
                // overwritten.
                View row = super.getView(position, convertView, parent);
                IncidentHistory entry = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(entry.getUserName() + " · " + entry.getUpdatedOn());
                List<String> changes = new ArrayList<>();
                for (IncidentHistoryFields field : entry.getArrayListOfIncidentHistoryFields()) {
                    // Each change becomes one formatted line of name, old value and new value, and
                    // the lines are joined with newlines into the second text view.
                    changes.add(getString(R.string.label_history_change, field.getFieldName(), field.getOriginalValue(), field.getNewValue()));
                }
                ((TextView) row.findViewById(android.R.id.text2)).setText(TextUtils.join("\n", changes));
                return row;
            }
        });
    }
}
