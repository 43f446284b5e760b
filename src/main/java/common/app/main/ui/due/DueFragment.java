/*
 * Builds the due editor inside the host's TabLayout and keeps every field in step with the
 * activity-scoped DueViewModel. onViewCreated must run first: it finds the views, adds one tab per
 * source and wires the observers, and only after that do show, bindMarkers, bindTasks and getDue
 * have views to work on. A tab choice sets selectedSource through show, and the save menu item
 * turns the current tab into a map with getDue and publishes it to DueDataHolder before finishing
 * the activity.
 */
package common.app.main.ui.due;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.utility.AppUtils;
import com.google.android.material.tabs.TabLayout;

import common.app.core.ui.dashboard.TabLayoutProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Sets a due value, one kind per tab of the host: a date; for a task's due date ("due_date") also
 * minutes before or after the event start, time after an event marker, or time after another
 * event task; for other elements an event marker. Save hands the value back through
 * DueDataHolder with RESULT_OK: {source, due_date | time, when | marker_id, marker_name, time,
 * units | task_id, task_name, time, units} for a due date, {value} or {type "event_marker", id,
 * value, mins} for other elements, each with the elementId.
 */
public class DueFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * Index i of SOURCES, LABELS and SECTIONS belong together, so SOURCES.indexOf maps a source to
     * its tab label and its section; e.g. "marker" is 2, giving R.string.due_tab_marker and
     * R.id.llDueMarker.
     */
    public static final List<String> SOURCES = Arrays.asList("date", "event", "marker", "task");
    private static final int[] LABELS = {R.string.due_tab_date, R.string.due_tab_event, R.string.due_tab_marker, R.string.due_tab_task};
    private static final int[] SECTIONS = {R.id.llDueDate, R.id.llDueEvent, R.id.llDueMarker, R.id.llDueTask};

    public DueViewModel viewModel;
    /**
     * True only when the elementId argument is "due_date", ignoring case.
     */
    public boolean taskDue;
    /**
     * Tab order: tab position i is sources.get(i). For other elements this is [date, marker], so
     * tab 1 is "marker" even though it is index 2 in SOURCES.
     */
    public List<String> sources;
    public String selectedSource = "date";
    public TextView dueDate;
    public EditText eventTime, markerTime, taskTime;
    public RadioButton before, after;
    public Spinner marker, markerUnits, task, taskUnits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_due, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the elementId, prefilledData and lists that the activity puts
        // into the view model are the ones read here.
        viewModel = ViewModelProviders.of(requireActivity()).get(DueViewModel.class);
        taskDue = "due_date".equalsIgnoreCase(requireArguments().getString("elementId"));
        sources = taskDue ? SOURCES : Arrays.asList("date", "marker");
        dueDate = view.findViewById(R.id.tvDueDate);
        eventTime = view.findViewById(R.id.etDueEventTime);
        before = view.findViewById(R.id.rbDueBefore);
        after = view.findViewById(R.id.rbDueAfter);
        marker = view.findViewById(R.id.spDueMarker);
        markerTime = view.findViewById(R.id.etDueMarkerTime);
        markerUnits = view.findViewById(R.id.spDueMarkerUnits);
        task = view.findViewById(R.id.spDueTask);
        taskTime = view.findViewById(R.id.etDueTaskTime);
        taskUnits = view.findViewById(R.id.spDueTaskUnits);

        HashMap prefilled = viewModel.prefilledData;
        // The tab to open on: a task's due date reads its saved source, while other elements open
        // on marker only when the saved type is "event_marker".
        Object initial = prefilled == null ? null : taskDue ? prefilled.get("source") : "event_marker".equals(prefilled.get("type")) ? "marker" : null;
        // Anything not among this element's sources, or no prefilled data at all, falls back to
        // "date"; e.g. a saved source of "reminder" on a task's due date opens on date.
        String first = sources.contains(initial) ? (String) initial : "date";
        // The host activity must implement TabLayoutProvider, or this cast throws.
        TabLayout tabs = ((TabLayoutProvider) requireActivity()).getTabLayout();
        for (String source : sources) {
            tabs.addTab(tabs.newTab().setText(LABELS[SOURCES.indexOf(source)]), source.equals(first));
        }
        // The listener is added after the tabs, so the selection made while adding them never
        // reaches onTabSelected; show(first) sets up the sections instead.
        tabs.addOnTabSelectedListener(this);
        show(first);

        dueDate.setOnClickListener(v -> pickDate());
        // A null or empty date clears the text; otherwise the stored value is formatted for the
        // user.
        viewModel.date.observe(getViewLifecycleOwner(), date -> dueDate.setText(TextUtils.isEmpty(date) ? "" : AppUtils.formatUserDateTime(date)));
        viewModel.eventTime.observe(getViewLifecycleOwner(), eventTime::setText);
        viewModel.whenBefore.observe(getViewLifecycleOwner(), isBefore -> (isBefore ? before : after).setChecked(true));
        viewModel.markerEventTime.observe(getViewLifecycleOwner(), markerTime::setText);
        viewModel.taskEventTime.observe(getViewLifecycleOwner(), taskTime::setText);
        viewModel.units.observe(getViewLifecycleOwner(), units -> {
            String chosen = prefilled == null ? null : (String) prefilled.get("units");
            for (Spinner spinner : new Spinner[]{markerUnits, taskUnits}) {
                spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, units));
                // indexOf gives -1 for a missing or null saved unit, and Math.max turns that into
                // the first unit; e.g. units [minutes, hours] with "hours" saved selects 1.
                spinner.setSelection(Math.max(0, units.indexOf(chosen)));
            }
        });
        // A change to either the list or the chosen marker rebinds the spinner, and the same holds
        // for tasks below.
        viewModel.eventMarkers.observe(getViewLifecycleOwner(), markers -> bindMarkers());
        viewModel.eventMarkerName.observe(getViewLifecycleOwner(), chosen -> bindMarkers());
        viewModel.tasks.observe(getViewLifecycleOwner(), tasks -> bindTasks());
        viewModel.taskEventMarkerName.observe(getViewLifecycleOwner(), chosen -> bindTasks());
    }

    /**
     * Shows the one section whose source matches and hides the other three; the sections of
     * sources this element lacks stay hidden, since no tab leads to them.
     */
    public void show(String source) {
        selectedSource = source;
        for (int i = 0; i < SECTIONS.length; i++) {
            requireView().findViewById(SECTIONS[i]).setVisibility(SOURCES.get(i).equals(source) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Spinner names follow eventMarkers in order, so spinner position i is list index i, which
     * getDue relies on. The chosen marker is found by id; with no match, or none chosen, position
     * 0 is selected.
     */
    public void bindMarkers() {
        List<String> names = new ArrayList<>();
        int chosen = 0;
        for (EventMarker eventMarker : viewModel.eventMarkers.getValue()) {
            if (viewModel.eventMarkerName.getValue() != null && TextUtils.equals(eventMarker.getId(), viewModel.eventMarkerName.getValue().getId())) {
                chosen = names.size();
            }
            names.add(eventMarker.getEventMarker());
        }
        marker.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, names));
        marker.setSelection(chosen);
    }

    /**
     * Works like bindMarkers, but for tasks: it matches on getId().get$oid() and labels each task
     * as its number and name joined by two spaces.
     */
    public void bindTasks() {
        List<String> names = new ArrayList<>();
        int chosen = 0;
        for (TaskEventDetails eventTask : viewModel.tasks.getValue()) {
            if (viewModel.taskEventMarkerName.getValue() != null
                    && TextUtils.equals(eventTask.getId().get$oid(), viewModel.taskEventMarkerName.getValue().getId().get$oid())) {
                chosen = names.size();
            }
            names.add(eventTask.getTaskNumber() + "  " + eventTask.getTaskName());
        }
        task.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, names));
        task.setSelection(chosen);
    }

    /** A date, then a time, in the device's zone; kept as UTC in the stored format. */
    public void pickDate() {
        // Both dialogs start at the current time, and the time dialog opens only after a date is
        // set, on a 24-hour clock. Calendar months are zero-based, as DatePickerDialog reports
        // them, and the seconds are zeroed.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (datePicker, year, month, day) -> new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
            calendar.set(year, month, day, hour, minute, 0);
            viewModel.date.setValue(AppUtils.formatDate(calendar.getTime(), "UTC", false));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tabs were added in sources order, so the position indexes sources directly.
        show(sources.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_form_layout_activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_save_from_layout_activity) {
            return super.onOptionsItemSelected(item);
        }
        HashMap<String, Object> due = getDue();
        // An incomplete tab keeps the screen open with a message; returning true marks the item as
        // handled.
        if (due == null) {
            Toast.makeText(requireContext(), R.string.msg_due_incomplete, Toast.LENGTH_SHORT).show();
            return true;
        }
        // elementId is added last, so every kind of value carries it; the map is then published
        // and the activity finishes with RESULT_OK.
        due.put("elementId", viewModel.elementId);
        DueDataHolder.getInstance().updater.setValue(due);
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
        return true;
    }

    /** The due value of the selected tab, or null while it is incomplete. */
    public HashMap<String, Object> getDue() {
        HashMap<String, Object> due = new HashMap<>();
        switch (selectedSource) {
            case "date":
                if (TextUtils.isEmpty(viewModel.date.getValue())) {
                    return null;
                }
                // A task's due date keys the date as due_date, and any other element keys it as
                // value.
                due.put(taskDue ? "due_date" : "value", viewModel.date.getValue());
                break;
            case "event":
                if (TextUtils.isEmpty(eventTime.getText())) {
                    return null;
                }
                // Only a task's due date has this tab. The time is kept as the text typed, and the
                // before radio button decides the when.
                due.put("time", eventTime.getText().toString());
                due.put("when", before.isChecked() ? "before" : "after");
                break;
            case "marker":
                // A spinner with no items reports -1, so an empty marker list also makes the value
                // incomplete.
                if (marker.getSelectedItemPosition() < 0 || TextUtils.isEmpty(markerTime.getText())) {
                    return null;
                }
                // The position maps straight to the list index, because bindMarkers added the
                // names in list order.
                EventMarker eventMarker = viewModel.eventMarkers.getValue().get(marker.getSelectedItemPosition());
                if (!taskDue) {
                    due.put("type", "event_marker");
                    due.put("id", eventMarker.getId());
                    due.put("value", eventMarker.getEventMarker());
                    due.put("mins", markerTime.getText().toString());
                    return due;
                }
                due.put("marker_id", eventMarker.getId());
                due.put("marker_name", eventMarker.getEventMarker());
                due.put("time", markerTime.getText().toString());
                // units is the selected unit string, since both unit spinners were filled from
                // viewModel.units.
                due.put("units", markerUnits.getSelectedItem());
                break;
            default:
                if (task.getSelectedItemPosition() < 0 || TextUtils.isEmpty(taskTime.getText())) {
                    return null;
                }
                TaskEventDetails eventTask = viewModel.tasks.getValue().get(task.getSelectedItemPosition());
                due.put("task_id", eventTask.getId().get$oid());
                due.put("task_name", eventTask.getTaskName());
                due.put("time", taskTime.getText().toString());
                due.put("units", taskUnits.getSelectedItem());
        }
        // Only a task's due date records which tab gave the value. Example: the task tab with time
        // "2" and units "hours" gives {task_id, task_name, time 2, units hours, source task}.
        if (taskDue) {
            due.put("source", selectedSource);
        }
        return due;
    }
}
