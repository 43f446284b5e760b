/*
 * Loads the pending items from SyncStatusRepository as Couchbase Lite Results on a background
 * executor and turns each into a map in items. show() copies the items that
 * SyncFilterFragment.accepts lets through into shownItems, the list the adapter wraps, and
 * refreshes the rows. kindOf and stateOf derive each item's kind and state, which drive the
 * filter, the row labels and Sync now. A load runs on every resume and on each change in the work
 * that Sync now observes. Each new load disposes the previous subscription, and the view's
 * destruction disposes the last one.
 */
package com.cyvino.communicator.ui.syncStatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.SaveIncidentWorker;
import com.cyvino.communicator.data.requests.SaveRequestWorker;
import com.cyvino.communicator.data.syncStatus.SyncStatusLocalDataSource;
import com.cyvino.communicator.data.syncStatus.SyncStatusRepository;
import com.cyvino.communicator.data.taskmanager.SaveTaskWorker;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.ui.syncStatus.filter.ActSyncStatusFilter;
import com.cyvino.communicator.ui.syncStatus.filter.SyncFilterFragment;
import com.cyvino.communicator.utility.AppExecutors;
import com.couchbase.lite.Result;

import app.common.core.screens.itemlist.ItemListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pending items: the incidents, requests and tasks whose record, or whose media (their own or
 * their associated persons'), is not yet on the server, from the local store, newest first, each
 * with its state. The filter screen narrows the list. Sync now sends the waiting records through
 * their save workers and starts the media uploads; the list follows the work as it ends, so the
 * items that synced leave it.
 */
public class SyncStatusFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;
    /**
     * Matches the filter screen's answer in onActivityResult.
     */
    public static final int FILTER_REQUEST_CODE = 1401;

    public ListView listView;
    public TextView emptyText;
    /** Every pending item, and the ones the filter lets through (shown). */
    public List<Map<String, Object>> items = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so show() clears and refills it rather than replacing it.
     */
    public List<Map<String, Object>> shownItems = new ArrayList<>();
    /**
     * Both start empty, which accepts treats as "show everything"; they go out to the filter
     * screen and are replaced by its answer.
     */
    public ArrayList<String> filterKinds = new ArrayList<>();
    public ArrayList<String> filterStates = new ArrayList<>();
    /**
     * Starts as an already-disposed Disposable, so the first load and onDestroyView can call
     * dispose without a null check.
     */
    private Disposable loading = Disposables.disposed();

    /** The kind of a pending item, from its document type. */
    public static String kindOf(Map<String, Object> item) {
        // A missing documentType becomes "null" and falls to default, so any unlisted type,
        // including repeatTaskDetails and taskEventDetails, counts as a task.
        switch (String.valueOf(item.get("documentType"))) {
            case "incidentDetails":
                return SyncFilterFragment.KIND_INCIDENT;
            case "requestDetails":
                return SyncFilterFragment.KIND_REQUEST;
            case "eventNotepad":
                return SyncFilterFragment.KIND_NOTEPAD;
            default:
                return SyncFilterFragment.KIND_TASK;
        }
    }

    /**
     * Its state: the record waits to sync (is_sync 1; a notepad is listed only then), else an
     * upload of its media failed (isSync "2"), else media wait, its own or its associated persons'.
     */
    public static String stateOf(Map<String, Object> item) {
        // Comparing through String.valueOf lets a stored number 1 and a string "1" match alike; a
        // notepad reports the record state whatever its flags.
        if ("1".equals(String.valueOf(item.get("is_sync"))) || SyncFilterFragment.KIND_NOTEPAD.equals(kindOf(item))) {
            return SyncFilterFragment.STATE_RECORD;
        }
        // This runs only when the record itself is synced. One media entry with isSync "2" marks
        // the whole item failed, even if its other media are only waiting; entries that are not
        // maps are skipped.
        for (Object media : mediaOf(item)) {
            if (media instanceof Map && "2".equals(String.valueOf(((Map<?, ?>) media).get("isSync")))) {
                return SyncFilterFragment.STATE_FAILED;
            }
        }
        return SyncFilterFragment.STATE_MEDIA;
    }

    private static List<?> mediaOf(Map<String, Object> item) {
        // A missing or non-list value gives an empty list, so stateOf finds no failure and
        // detailOf shows the associated persons' media label.
        Object media = item.get("un_sync_media_list");
        return media instanceof List ? (List<?>) media : new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and the filter and Sync now items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sync_status, container, false);
        listView = view.findViewById(R.id.listSyncStatus);
        emptyText = view.findViewById(R.id.txtSyncStatusEmpty);
        // With the empty view set, the list hides itself and shows the empty text whenever
        // shownItems has no rows.
        listView.setEmptyView(emptyText);
        // Positions index shownItems, the filtered list, not items.
        listView.setOnItemClickListener((parent, row, position, id) -> open(shownItems.get(position)));
        listView.setAdapter(new ArrayAdapter<Map<String, Object>>(requireContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, shownItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(titleOf(getItem(position)));
                ((TextView) row.findViewById(android.R.id.text2)).setText(detailOf(getItem(position)));
                return row;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up records that were saved or synced while the screen was
        // hidden.
        load();
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops a pending result from calling show() on a list view that is gone.
        loading.dispose();
        super.onDestroyView();
    }

    /** Reads the pending items from the local store again. */
    public void load() {
        // Drops a load still in flight, so an older result can't overwrite a newer one.
        loading.dispose();
        loading = new SyncStatusRepository(new SyncStatusLocalDataSource()).getUnSyncItemListData()
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // items is rebuilt whole from the results, each converted by toMap, so later
                    // reads are plain map lookups.
                    items = new ArrayList<>();
                    for (Result result : results) {
                        items.add(result.toMap());
                    }
                    show();
                }, Throwable::printStackTrace);
    }

    /** Shows the items that pass the filter. */
    public void show() {
        shownItems.clear();
        for (Map<String, Object> item : items) {
            // With filterKinds ["incident"] and filterStates empty, an incident in any state
            // passes and every task is dropped.
            if (SyncFilterFragment.accepts(kindOf(item), stateOf(item), filterKinds, filterStates)) {
                shownItems.add(item);
            }
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    private String titleOf(Map<String, Object> item) {
        String kind = kindOf(item);
        // The label follows the kind from kindOf, so an unrecognised type reads as a task.
        int label = SyncFilterFragment.KIND_INCIDENT.equals(kind) ? R.string.label_sync_incident
                : SyncFilterFragment.KIND_REQUEST.equals(kind) ? R.string.label_sync_request
                : SyncFilterFragment.KIND_NOTEPAD.equals(kind) ? R.string.label_sync_notepad : R.string.label_sync_task;
        StringBuilder title = new StringBuilder(getString(label));
        // A record the server has not numbered yet holds "####".
        for (String key : new String[]{"incident_no", "request_no", "task_number"}) {
            // The null check comes first because String.valueOf(null) gives "null", not an empty
            // string. An incident with incident_no "42" and incident_type_name "Fire" reads as its
            // label, then " #42 · Fire".
            if (item.get(key) != null && !TextUtils.isEmpty(String.valueOf(item.get(key))) && !"####".equals(item.get(key))) {
                title.append(" #").append(item.get(key));
            }
        }
        for (String key : new String[]{"incident_type_name", "request_type_name", "task_name"}) {
            if (item.get(key) != null && !TextUtils.isEmpty(String.valueOf(item.get(key)))) {
                title.append(" · ").append(item.get(key));
            }
        }
        return title.toString();
    }

    private String detailOf(Map<String, Object> item) {
        String state = stateOf(item);
        // An empty media list in the media state means the waiting media belong to associated
        // persons, hence its own label; otherwise the count goes into the label, e.g. 3 for three
        // entries.
        String text = SyncFilterFragment.STATE_RECORD.equals(state) ? getString(R.string.label_sync_state_record)
                : SyncFilterFragment.STATE_FAILED.equals(state) ? getString(R.string.label_media_upload_failed)
                : mediaOf(item).isEmpty() ? getString(R.string.label_sync_state_ap_media)
                : getString(R.string.label_sync_state_media, mediaOf(item).size());
        Object department = item.get("department_name");
        // A department that is present and not empty goes in front of the state text, joined by "
        // · ".
        return department == null || TextUtils.isEmpty(String.valueOf(department)) ? text : department + " · " + text;
    }

    /** A pending incident opens on its form, read only (ActNewIncident passes it on as IS_FROM_SYNC_STATUS). */
    public void open(Map<String, Object> item) {
        // Only incidents open; a tap on a request, task or notepad does nothing.
        if (SyncFilterFragment.KIND_INCIDENT.equals(kindOf(item))) {
            ItemListFragment.openIncident(this, String.valueOf(item.get("id")), "READ_ONLY_MODE");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sync_status, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync_filter) {
            // The current choice goes out, so the filter screen opens with those boxes already
            // checked.
            startActivityForResult(new Intent(requireContext(), ActSyncStatusFilter.class)
                    .putStringArrayListExtra(SyncFilterFragment.KEY_KINDS, filterKinds)
                    .putStringArrayListExtra(SyncFilterFragment.KEY_STATES, filterStates), FILTER_REQUEST_CODE);
            return true;
        }
        if (item.getItemId() == R.id.menu_sync_now) {
            syncNow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen or one with no data keeps the current filter; a missing extra
        // gives null, which accepts treats like an empty choice.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            filterKinds = data.getStringArrayListExtra(SyncFilterFragment.KEY_KINDS);
            filterStates = data.getStringArrayListExtra(SyncFilterFragment.KEY_STATES);
            // This only re-filters the loaded items; it does not read the store again.
            show();
        }
    }

    /**
     * Enqueues the save worker of every waiting record (tagged with its document id), then the
     * media uploads of incidents and requests, unless a record of theirs is being saved: its save
     * worker starts them once the record is on the server. The list reloads as that work changes.
     */
    public void syncNow() {
        ArrayList<String> tags = new ArrayList<>();
        // Both media tags are always observed, so the list also refreshes as media uploads change
        // state.
        tags.add(SyncServiceController.SYNC_MEDIA_TAG);
        tags.add(SyncRequestWorkHelper.SYNC_REQUEST_MEDIA_TAG);
        // These flags record whether any incident or request save was enqueued; if one was, that
        // type's media start below is skipped.
        boolean incidentSaved = false;
        boolean requestSaved = false;
        for (Map<String, Object> item : items) {
            String kind = kindOf(item);
            String documentId = String.valueOf(item.get("id"));
            // Notepads and repeat-task rules have no save worker here.
            if (!SyncFilterFragment.STATE_RECORD.equals(stateOf(item)) || SyncFilterFragment.KIND_NOTEPAD.equals(kind)
                    || "repeatTaskDetails".equals(item.get("documentType"))) {
                continue;
            }
            Map<String, Object> input = new HashMap<>();
            input.put("input_data_type", "input_data_type_json_object");
            input.put("documentId", documentId);
            Class<? extends ListenableWorker> worker;
            if (SyncFilterFragment.KIND_INCIDENT.equals(kind)) {
                input.put("url", "Incident");
                input.put("request_type", 2);
                worker = SaveIncidentWorker.class;
                incidentSaved = true;
            } else if (SyncFilterFragment.KIND_REQUEST.equals(kind)) {
                input.put("url", "Request");
                input.put("request_type", 2);
                worker = SaveRequestWorker.class;
                requestSaved = true;
            } else {
                // Any task documentType other than taskEventDetails is sent as a 24/7 task.
                boolean is247Task = !"taskEventDetails".equals(item.get("documentType"));
                String taskNumber = item.get("task_number") == null ? "" : String.valueOf(item.get("task_number"));
                // No number, or "####" in any case, means the task is new and goes to a save URL;
                // an event task numbered "17" goes to "/event/updateEventTask".
                boolean isNew = TextUtils.isEmpty(taskNumber) || taskNumber.equalsIgnoreCase("####");
                input.put("url", is247Task ? (isNew ? "/task/save247Task" : "/task/update247Task")
                        : (isNew ? "/event/saveEventTask" : "/event/updateEventTask"));
                input.put("request_type", 0);
                input.put("is247Task", is247Task);
                worker = SaveTaskWorker.class;
            }
            SyncServiceController.getInstance().enqueueWorker(worker, new Data.Builder().putAll(input).build(), documentId);
            // Adding the document id to the tags lets the observer below follow this item's save.
            tags.add(documentId);
        }
        // The incident media upload starts only when no incident save was enqueued and no media
        // sync is already in progress.
        if (!incidentSaved && !SyncServiceController.getInstance().isSyncInProgress()) {
            SyncServiceController.getInstance().startMediaSyncService(requireContext(), "");
        }
        // The request media helper starts under the same rule: no request save enqueued and the
        // helper not already running.
        if (!requestSaved && !SyncRequestWorkHelper.getInstance().isRunning()) {
            SyncRequestWorkHelper.getInstance().start(requireContext());
        }
        // The observation is bound to the view's lifecycle, so it ends with the view; LiveData
        // also delivers its current value on observe, so a load runs right away as well.
        WorkManager.getInstance(requireContext()).getWorkInfosLiveData(WorkQuery.Builder.fromTags(tags).build())
                .observe(getViewLifecycleOwner(), workInfos -> load());
    }
}
