package com.cyvino.communicator.ui.syncStatus.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of the pending items: which kinds of item (incidents, requests, tasks) and which
 * states (record waiting to sync, media waiting to upload, media upload failed) the list shows.
 * The choice comes in on the screen's intent and goes back with RESULT_OK under the same keys;
 * Clear sends back an empty choice, which shows everything.
 */
public class SyncFilterFragment extends Fragment {

    public static final String KEY_KINDS = "SYNC_FILTER_KINDS";
    public static final String KEY_STATES = "SYNC_FILTER_STATES";

    public static final String KIND_INCIDENT = "incident";
    public static final String KIND_REQUEST = "request";
    public static final String KIND_TASK = "task";
    public static final String KIND_NOTEPAD = "notepad";

    public static final String STATE_RECORD = "record";
    public static final String STATE_MEDIA = "media";
    public static final String STATE_FAILED = "failed";

    private final int[] boxIds = {R.id.chkSyncFilterIncidents, R.id.chkSyncFilterRequests, R.id.chkSyncFilterTasks,
            R.id.chkSyncFilterRecord, R.id.chkSyncFilterMedia, R.id.chkSyncFilterFailed};
    private final String[] values = {KIND_INCIDENT, KIND_REQUEST, KIND_TASK, STATE_RECORD, STATE_MEDIA, STATE_FAILED};
    private final CheckBox[] boxes = new CheckBox[boxIds.length];

    /**
     * Whether an item of this kind and state passes the choice: its kind among the chosen kinds and
     * its state among the chosen states, an empty choice of either passing all.
     */
    public static boolean accepts(String kind, String state, List<String> kinds, List<String> states) {
        return (kinds == null || kinds.isEmpty() || kinds.contains(kind))
                && (states == null || states.isEmpty() || states.contains(state));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sync_filter, container, false);
        Intent intent = requireActivity().getIntent();
        ArrayList<String> chosen = new ArrayList<>();
        if (intent.getStringArrayListExtra(KEY_KINDS) != null) {
            chosen.addAll(intent.getStringArrayListExtra(KEY_KINDS));
        }
        if (intent.getStringArrayListExtra(KEY_STATES) != null) {
            chosen.addAll(intent.getStringArrayListExtra(KEY_STATES));
        }
        for (int i = 0; i < boxIds.length; i++) {
            boxes[i] = view.findViewById(boxIds[i]);
            boxes[i].setChecked(chosen.contains(values[i]));
        }
        view.findViewById(R.id.btnApply).setOnClickListener(button -> finish(true));
        view.findViewById(R.id.btnSyncFilterClear).setOnClickListener(button -> finish(false));
        return view;
    }

    private void finish(boolean apply) {
        ArrayList<String> kinds = new ArrayList<>();
        ArrayList<String> states = new ArrayList<>();
        for (int i = 0; apply && i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                (i < 3 ? kinds : states).add(values[i]);
            }
        }
        requireActivity().setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(KEY_KINDS, kinds).putStringArrayListExtra(KEY_STATES, states));
        requireActivity().finish();
    }
}
