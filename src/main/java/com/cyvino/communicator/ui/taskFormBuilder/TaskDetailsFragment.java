/*
 * onViewCreated takes the activity-scoped TaskViewModel, fills the fields from it and wires the
 * name watcher and the picker taps, and showChoices draws the due, assignee and repeat text from
 * the model. A picker round trip goes through the shared DueDataHolder. onClick puts the current
 * value there before starting the picker, and onActivityResult reads back the returned map, clears
 * the holder, applies the map through a model setter and redraws. After each edit the options menu
 * is invalidated, so the activity rebuilds it from the updated hasChanges.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.assignedToElement.ActAssignedTo;
import com.cyvino.communicator.uicomponents.dueComponent.ActAddEditDue;
import com.cyvino.communicator.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The details tab of TaskActivity: the task's number, name, status, due, assignees and (24/7
 * tasks) repeat rule. The name can be edited unless the form is read-only, and the due, assignees
 * and repeat rule are chosen on their pickers (ActAddEditDue, ActAssignedTo, RepeatElementActivity),
 * which get the current value and hand back the choice through DueDataHolder. An edit is tracked
 * in the TaskViewModel and shows the save action.
 */
public class TaskDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the request codes for startActivityForResult. onActivityResult treats any code
     * other than REQUEST_DUE and REQUEST_ASSIGNED_TO as the repeat picker.
     */
    public static final int REQUEST_DUE = 1, REQUEST_ASSIGNED_TO = 2, REQUEST_REPEAT = 3;

    public TaskViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is scoped to the activity, so this fragment and the activity share one
        // instance and its loaded task.
        viewModel = ViewModelProviders.of(requireActivity()).get(TaskViewModel.class);
        ((TextView) view.findViewById(R.id.tvTaskNumber)).setText(viewModel.taskNumber);
        ((TextView) view.findViewById(R.id.tvTaskStatus)).setText(getStatusText(requireContext(), viewModel.getStatusId()));
        EditText taskName = view.findViewById(R.id.etTaskName);
        taskName.setText(viewModel.getTaskName());
        // A read-only form shows the name but cannot edit it; the loop below disables the picker
        // rows the same way.
        taskName.setEnabled(!viewModel.readOnly);
        taskName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke writes through to the model. setTaskName compares the text with
                // the loaded name, so typing the original back clears hasChanges unless a picker
                // has changed something.
                viewModel.setTaskName(s.toString());
                // The activity rebuilds its menu so the save action follows the new hasChanges.
                requireActivity().invalidateOptionsMenu();
            }
        });
        // All three picker rows share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.tvTaskDueDate, R.id.tvTaskAssignedTo, R.id.tvTaskRepeat}) {
            view.findViewById(id).setEnabled(!viewModel.readOnly);
            view.findViewById(id).setOnClickListener(this);
        }
        // setRepeat writes only into task247Details, so the repeat row and its label are shown
        // only for 24/7 tasks.
        int repeatVisibility = viewModel.is247Task ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.tvTaskRepeatLabel).setVisibility(repeatVisibility);
        view.findViewById(R.id.tvTaskRepeat).setVisibility(repeatVisibility);
        showChoices();
    }

    public void showChoices() {
        View view = requireView();
        Map dueDetails = viewModel.dueDetails;
        // A set dueDate wins and is shown formatted. Otherwise dueDetails decides: source "event"
        // gives time then when. A marker source gives marker name, " +", time and units, so
        // {source: marker, marker_name: M, time: 5, units: minutes} shows "M +5 minutes". Any
        // other source uses task_name the same way. Null details leave the field empty.
        String due = !TextUtils.isEmpty(viewModel.dueDate) ? AppUtils.formatUserDateTime(viewModel.dueDate) : dueDetails == null ? ""
                : "event".equals(dueDetails.get("source")) ? dueDetails.get("time") + " " + dueDetails.get("when")
                : dueDetails.get("marker".equals(dueDetails.get("source")) ? "marker_name" : "task_name") + " +" + dueDetails.get("time") + " " + dueDetails.get("units");
        ((TextView) view.findViewById(R.id.tvTaskDueDate)).setText(due);
        // The assignee names are joined with ", ", and no assignees gives an empty field.
        List<String> names = new ArrayList<>();
        for (AssignedToModel assignee : viewModel.getAssignedTo()) {
            names.add(assignee.getValue());
        }
        ((TextView) view.findViewById(R.id.tvTaskAssignedTo)).setText(TextUtils.join(", ", names));
        // Only a non-empty map counts as a rule, shown as interval then frequency, so {interval:
        // 2, frequency: weeks} shows "2 weeks". Anything else clears the row.
        Object rule = viewModel.getOther().get("scheduleData");
        ((TextView) view.findViewById(R.id.tvTaskRepeat)).setText(rule instanceof Map && !((Map) rule).isEmpty()
                ? ((Map) rule).get("interval") + " " + ((Map) rule).get("frequency") : "");
    }

    @Override
    public void onClick(View v) {
        // A new map is built on each tap. It goes to the picker through DueDataHolder before the
        // picker starts.
        HashMap<String, Object> input = new HashMap<>();
        if (v.getId() == R.id.tvTaskDueDate) {
            // Stored due details take precedence, and a plain date goes in as "value". With
            // neither, the picker gets an empty map.
            if (viewModel.dueDetails != null) {
                input.putAll(viewModel.dueDetails);
            } else if (!TextUtils.isEmpty(viewModel.dueDate)) {
                input.put("value", viewModel.dueDate);
            }
            DueDataHolder.getInstance().updater.setValue(input);
            // A 24/7 task's due is a plain date element; an event task's is the due_date element
            // that can also follow the event, a marker or another task.
            startActivityForResult(new Intent(requireContext(), ActAddEditDue.class).putExtra("elementId", viewModel.is247Task ? "task_due_date" : "due_date")
                    .putExtra("fieldLabel", getString(R.string.label_task_due_date))
                    .putExtra("device_unique_id", viewModel.getDeviceUniqueId()), REQUEST_DUE);
        } else if (v.getId() == R.id.tvTaskAssignedTo) {
            input.put("elementId", "assigned_to");
            // These are the current assignees, rebuilt from the task's stored entries.
            input.put("selectedList", viewModel.getAssignedTo());
            input.put("fieldLabel", getString(R.string.label_task_assigned_to));
            DueDataHolder.getInstance().updater.setValue(input);
            // Module "8" is the task manager.
            startActivityForResult(ActAssignedTo.createIntent(requireContext(), "8"), REQUEST_ASSIGNED_TO);
        } else {
            // This is null when the task has no rule yet.
            input.put("scheduleData", viewModel.getOther().get("scheduleData"));
            DueDataHolder.getInstance().updater.setValue(input);
            startActivityForResult(new Intent(requireContext(), RepeatElementActivity.class).putExtra("dueDate", viewModel.dueDate), REQUEST_REPEAT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The holder is read before the result code is checked and cleared either way, so a
        // cancelled picker leaves nothing behind for the next screen that uses the holder.
        Map<String, Object> choice = (Map<String, Object>) DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();
        if (resultCode != Activity.RESULT_OK || choice == null) {
            return;
        }
        if (requestCode == REQUEST_DUE) {
            viewModel.setDue(choice);
        } else if (requestCode == REQUEST_ASSIGNED_TO) {
            // The selection is read back under the same selectedList key that onClick used for the
            // input.
            viewModel.setAssignedTo((List<AssignedToModel>) choice.get("selectedList"));
        } else {
            viewModel.setRepeat((Map<String, Object>) choice.get("scheduleData"));
        }
        // The rows are redrawn from the model, then the menu is refreshed because the setter has
        // set hasChanges.
        showChoices();
        requireActivity().invalidateOptionsMenu();
    }

    /** Status 0 is open, 1 due and 4 closed; other ids are shown as they are. */
    public static String getStatusText(Context context, int statusId) {
        switch (statusId) {
            case 0:
                return context.getString(R.string.label_task_status_open);
            case 1:
                return context.getString(R.string.label_task_status_due);
            case 4:
                return context.getString(R.string.label_task_status_closed);
            default:
                return String.valueOf(statusId);
        }
    }
}
