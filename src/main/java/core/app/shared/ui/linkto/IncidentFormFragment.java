/*
 * Lets the user pick incidents to link. onCreateView queries the matching incidents on a
 * background executor, together with the links already in LinkRecordStore, and fills a
 * multiple-choice list. Each tap adds or removes a pending record, and updateRecords then rebuilds
 * formState.records. onDestroyView disposes the load so that a late result does not touch a
 * destroyed view.
 */
package core.app.shared.ui.linkto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.ui.linkTo.LinkRecordStore;
import com.cyvino.communicator.utility.AppExecutors;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The choice of incidents to link to the incident of the "ID" argument: the stored incidents of the
 * "EVENT_ID" event, not drafts, not the incident itself and not linked already, newest first. A tap
 * picks an incident or drops it again. The picked ones are the pending records; the records are the
 * store's records followed by the pending ones, flagged "newlink", which the screen's Save puts in
 * the store.
 */
public class IncidentFormFragment extends Fragment {

    /** What the choice holds for the screen to save. */
    public static class FormState {
        /**
         * Holds copies of the picked incidents, flagged "newlink"; each tap adds or removes
         * entries here.
         */
        public final ArrayList<HashMap<String, Object>> pendingRecords = new ArrayList<>();
        /**
         * Rebuilt after each pick and clearDraft as the stored records followed by pendingRecords.
         */
        public final ArrayList<HashMap<String, Object>> records = new ArrayList<>();
    }

    public final FormState formState = new FormState();
    /**
     * Holds the incidents in display order, so the position of a tapped row indexes into this
     * list.
     */
    private final List<HashMap<String, Object>> incidents = new ArrayList<>();
    private ListView listView;
    /**
     * Starts disposed, so onDestroyView can dispose it even when no load was started.
     */
    private Disposable loading = Disposables.disposed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Fills records with the stored links before any pick. It reads the arguments, so the
        // fragment must have them by onCreate.
        updateRecords();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The ListView has already toggled the row's check when this runs, so true means the tap
        // picked the incident.
        listView.setOnItemClickListener((parent, row, position, id) -> pick(incidents.get(position), listView.isItemChecked(position)));
        String linkId = requireArguments().getString("ID");
        String eventId = requireArguments().getString("EVENT_ID");
        // With an empty or missing EVENT_ID, no event filter is added, so incidents of every event
        // qualify.
        Expression where = Expression.property("incident_id").notEqualTo(Expression.string(linkId));
        if (!TextUtils.isEmpty(eventId)) {
            where = where.and(Expression.property("event_id").equalTo(Expression.string(eventId)));
        }
        // The stored links are passed to the query, and results arrive on the main thread so they
        // can fill the list.
        loading = new IncidentRepository(new IncidentLocalDataSource(), null, null)
                .getIncidentsDataForLink(where, LinkRecordStore.getInstance(linkId).getValue())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showIncidents, Throwable::printStackTrace);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loading.dispose();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_link_record_form, menu);
    }

    private void showIncidents(List<Result> results) {
        // Clearing first makes a repeated load replace the list rather than append to it.
        // incidents and rows are built in step so that positions match.
        incidents.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (Result result : results) {
            HashMap<String, Object> record = new HashMap<>();
            // The incident_id goes under "id", the key that pick compares on.
            record.put("id", result.getString("incident_id"));
            for (String key : new String[]{"incident_no", "incident_unique_id", "incident_type_name", "status", "created_on"}) {
                record.put(key, result.getValue(key));
            }
            incidents.add(record);
            rows.add(LinkRecordListFragment.titleOf(record));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, rows));
    }

    private void pick(HashMap<String, Object> incident, boolean picked) {
        if (picked) {
            // The flag goes on a copy, so the row's own record stays unflagged for a later pick.
            HashMap<String, Object> record = new HashMap<>(incident);
            record.put("newlink", true);
            formState.pendingRecords.add(record);
        } else {
            // Removal matches on "id", so every pending copy of that incident is removed at once.
            formState.pendingRecords.removeIf(record -> record.get("id").equals(incident.get("id")));
        }
        updateRecords();
    }

    private void updateRecords() {
        formState.records.clear();
        // When the store has no value, records holds only the pending picks.
        ArrayList<HashMap<String, Object>> stored = LinkRecordStore.getInstance(requireArguments().getString("ID")).getValue();
        if (stored != null) {
            formState.records.addAll(stored);
        }
        formState.records.addAll(formState.pendingRecords);
    }

    /** Drops the picked incidents. */
    public void clearDraft() {
        formState.pendingRecords.clear();
        updateRecords();
        // listView is null before the view exists; then there are no checks to clear.
        if (listView != null) {
            listView.clearChoices();
        }
    }
}
