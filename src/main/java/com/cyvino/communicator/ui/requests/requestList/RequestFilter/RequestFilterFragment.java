/*
 * Builds the request filter screen in code, edits a FiltersEntity in place as the controls change,
 * and on Apply writes it to the preferences; Clear empties the stored string instead. parse turns
 * the FILTER_STRING argument into the starting filters, each control reads its initial state from
 * them, and its listener updates them. Two background loads fill the request type and priority
 * sections when they arrive. Departments are edited through a separate picker activity, whose
 * result is merged in onActivityResult. Nothing is stored until Apply or Clear; leaving any other
 * way discards the edits.
 */
package com.cyvino.communicator.ui.requests.requestList.RequestFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.priority.PriorityLocalDataSource;
import com.cyvino.communicator.data.priority.PriorityRepository;
import com.cyvino.communicator.data.requestType.RequestTypeLocalDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeRepository;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.cyvino.communicator.ui.selectdepartment.ActSelectRequestDepartment;
import com.cyvino.communicator.utility.AppExecutors;
import com.couchbase.lite.Expression;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The request queue's filter: sort (status, request type, department or request number, either
 * way), statuses, starred and deleted requests, request types, priorities and departments (picked
 * on ActSelectRequestDepartment). It starts from the filters given (FILTER_STRING, as they are
 * kept in the preferences); Apply keeps the new ones there for the queue (RequestDao reads them),
 * Clear drops them so that every request shows. Both return RESULT_OK.
 */
public class RequestFilterFragment extends Fragment {

    /**
     * Request code for the department picker; onActivityResult ignores results with any other
     * code.
     */
    private static final int REQUEST_DEPARTMENT = 4101;
    /** The sort values RequestDao knows. */
    private static final String[] SORTS = {"Status", "Request Type", "Department", "Request #"};
    /** Request statuses in the order shown: new, draft, active, pending approval, completed, denied. */
    private static final int[] STATUSES = {5, 0, 1, 2, 3, 4};

    /**
     * The filters being edited: parse replaces this object in onCreateView, every listener then
     * mutates that same object, and Apply saves it as it stands.
     */
    public FiltersEntity filters = new FiltersEntity();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView departmentsText;

    /** Reads filters as the preferences keep them; none or unreadable ones give the defaults. */
    public static FiltersEntity parse(String filterString) {
        // A null or empty string, including the empty string that Clear stores, gives a fresh
        // default FiltersEntity instead of a parse attempt.
        if (TextUtils.isEmpty(filterString)) {
            return new FiltersEntity();
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Default typing is enabled on both read and write, so the type information that save
            // embeds is expected again here; the two mappers must stay configured alike.
            mapper.enableDefaultTyping();
            // Empty strings in the stored JSON map to null objects instead of failing
            // deserialization.
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            return mapper.readValue(filterString, FiltersEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new FiltersEntity();
        }
    }

    /** Keeps the filters in the preferences, where the request list reads them. */
    public static void save(FiltersEntity filters) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            Pref.getInstance().setSelectedFiltersData(mapper.writeValueAsString(filters));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments at all, while a missing
        // FILTER_STRING key only yields the defaults through parse.
        filters = parse(requireArguments().getString("FILTER_STRING"));
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);

        title(layout, R.string.label_sort_by);
        RadioGroup sorts = new RadioGroup(requireContext());
        // Labels pair with SORTS by index, so this string array needs at least as many entries, in
        // the same order.
        String[] sortLabels = getResources().getStringArray(R.array.request_sort_labels);
        for (int i = 0; i < SORTS.length; i++) {
            RadioButton sort = new RadioButton(requireContext());
            sort.setText(sortLabels[i]);
            // The tag holds the value RequestDao understands, kept apart from the displayed label.
            sort.setTag(SORTS[i]);
            sorts.addView(sort);
            // The stored sort is checked; with none stored, only i == 0 (Status) is checked. For
            // example, sortBy "Department" checks index 2 only. The listener is attached
            // afterwards, so this initial check writes nothing back.
            sort.setChecked(SORTS[i].equals(filters.getSortBy()) || (i == 0 && TextUtils.isEmpty(filters.getSortBy())));
            sort.setOnCheckedChangeListener((button, checked) -> {
                // The group fires for both the button turning off and the one turning on, so only
                // the checked one records its tag.
                if (checked) {
                    filters.setSortBy((String) button.getTag());
                }
            });
        }
        layout.addView(sorts);
        // The box means descending, the opposite of the stored flag, so checking it stores
        // isAscending false.
        check(layout, getString(R.string.label_descending), !filters.getIsAscending(), checked -> filters.setIsAscending(!checked));

        title(layout, R.string.label_request_status);
        // Labels are indexed by status value, not by position in STATUSES, so the array needs an
        // entry for every value from 0 to 5.
        String[] statusLabels = getResources().getStringArray(R.array.request_status_labels);
        for (int status : STATUSES) {
            check(layout, statusLabels[status], filters.getSelectedStatusArrayList().contains(status), checked -> {
                // Removing first and re-adding keeps each status at most once; remove gets an
                // Integer object, so for status 3 it drops the value 3, not the element at index
                // 3.
                filters.getSelectedStatusArrayList().remove(Integer.valueOf(status));
                if (checked) {
                    filters.getSelectedStatusArrayList().add(status);
                }
            });
        }
        // Starred and deleted are stored as 1 or 0, and only exactly 1 shows as checked.
        check(layout, getString(R.string.label_starred), filters.getStatusStarred() == 1, checked -> filters.setStatusStarred(checked ? 1 : 0));
        check(layout, getString(R.string.label_deleted), filters.getStatusDeleted() == 1, checked -> filters.setStatusDeleted(checked ? 1 : 0));

        title(layout, R.string.label_request_types);
        // Sections are placed now, in screen order, and filled later when their loads finish.
        LinearLayout requestTypes = section(layout);
        title(layout, R.string.label_priorities);
        LinearLayout priorities = section(layout);

        title(layout, R.string.label_departments);
        departmentsText = new TextView(requireContext());
        layout.addView(departmentsText);
        // Shows the departments already in the starting filters before any picker result arrives.
        showDepartments();
        Button addDepartment = button(layout, R.id.btnAddFilterDepartment, R.string.label_add_department);
        addDepartment.setOnClickListener(view ->
                startActivityForResult(new Intent(requireContext(), ActSelectRequestDepartment.class), REQUEST_DEPARTMENT));

        // Apply passes the edited object; Clear passes null, which close treats as removing the
        // stored filters.
        button(layout, R.id.btnApply, R.string.label_apply).setOnClickListener(view -> close(filters));
        button(layout, R.id.btnClearFilter, R.string.label_clear).setOnClickListener(view -> close(null));

        // Both loads run on the background executor and fill their sections on the main thread; an
        // error is only logged, leaving that section empty.
        disposables.add(new RequestTypeRepository(new RequestTypeLocalDataSource()).getRequestTypesWithDepartmentInfo()
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> options(requestTypes, loaded, filters.getSelectedRequestTypesArrayList()), Throwable::printStackTrace));
        // Only priorities whose request_tracker property equals 1 are offered.
        disposables.add(new PriorityRepository(new PriorityLocalDataSource(), null, null)
                .getPrioritiesList(Expression.property("request_tracker").equalTo(Expression.intValue(1)))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> options(priorities, loaded, filters.getSelectedPriorityArrayList()), Throwable::printStackTrace));

        // The built layout is wrapped in a ScrollView so long option lists can scroll.
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return scrollView;
    }

    private interface CheckListener {
        void onChecked(boolean checked);
    }

    private void title(LinearLayout layout, int text) {
        TextView title = new TextView(requireContext());
        title.setText(text);
        layout.addView(title);
    }

    private LinearLayout section(LinearLayout layout) {
        LinearLayout section = new LinearLayout(requireContext());
        section.setOrientation(LinearLayout.VERTICAL);
        layout.addView(section);
        return section;
    }

    /**
     * The initial state is set before the listener is attached, so building the screen fires no
     * listener.
     */
    private CheckBox check(LinearLayout layout, String text, boolean checked, CheckListener listener) {
        CheckBox checkBox = new CheckBox(requireContext());
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> listener.onChecked(isChecked));
        layout.addView(checkBox);
        return checkBox;
    }

    private Button button(LinearLayout layout, int id, int text) {
        Button button = new Button(requireContext());
        button.setId(id);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    /** One check box an option (once each, by id), checked when the selection holds it. */
    private <T extends BaseEntity> void options(LinearLayout section, List<? extends BaseEntity> options, ArrayList<T> selection) {
        // Keyed by id so a repeated option keeps one box; a duplicate keeps the first one's
        // position but takes the last one's name.
        LinkedHashMap<String, String> unique = new LinkedHashMap<>();
        for (BaseEntity option : options) {
            unique.put(option.getKey(), option.getValue());
        }
        for (String id : unique.keySet()) {
            boolean selected = false;
            // Matching is by key only, so a stored selection whose name has since changed still
            // checks its box.
            for (T item : selection) {
                selected |= id.equals(item.getKey());
            }
            check(section, unique.get(id), selected, checked -> {
                // Every copy of this id is removed before adding, so the selection holds it at
                // most once.
                selection.removeIf(item -> id.equals(item.getKey()));
                if (checked) {
                    // The stored item is a FieldOption built from the id and name rather than the
                    // loaded entity, and the cast to T is unchecked here.
                    selection.add((T) option(id, unique.get(id)));
                }
            });
        }
    }

    /**
     * Builds the id and name pair stored in the filters for request types, priorities and
     * departments.
     */
    private static FieldOption option(String id, String name) {
        FieldOption option = new FieldOption();
        option.setId(id);
        option.setOptionName(name);
        return option;
    }

    /**
     * Shows the picked department names separated by commas; an empty selection leaves the text
     * blank.
     */
    private void showDepartments() {
        List<String> names = new ArrayList<>();
        for (FieldOption department : filters.getSelectedDepartmentsArrayList()) {
            names.add(department.getValue());
        }
        departmentsText.setText(TextUtils.join(", ", names));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the filters unchanged.
        if (requestCode == REQUEST_DEPARTMENT && resultCode == Activity.RESULT_OK && data != null) {
            Department department = (Department) data.getSerializableExtra("department");
            // Picking a department that is already chosen replaces it rather than duplicating it,
            // and moves it to the end of the list.
            filters.getSelectedDepartmentsArrayList().removeIf(item -> department.getId().equals(item.getKey()));
            filters.getSelectedDepartmentsArrayList().add(option(department.getId(), department.getDepartmentName()));
            showDepartments();
        }
    }

    /** Keeps the filters (none: cleared) and returns to the queue. */
    private void close(FiltersEntity applied) {
        if (applied != null) {
            save(applied);
        } else {
            // parse reads the empty string back as defaults, so after Clear every request shows.
            Pref.getInstance().setSelectedFiltersData("");
        }
        // The result carries no data; the filters travel through the preferences, not the intent.
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Cancels the request type and priority loads if they are still running.
        disposables.dispose();
        super.onDestroy();
    }
}
