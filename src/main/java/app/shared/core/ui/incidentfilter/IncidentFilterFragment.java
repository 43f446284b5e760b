/*
 * Shows the three filter criteria with how many values each has chosen, lets each be edited in
 * ActIncidentFilterBy, and writes the result to Pref as JSON. Subclasses override only
 * getStoredFilters and storeFilters, so the loading, editing and saving path is shared. The values
 * offered for each criterion load once on a background executor in onCreate; until they arrive, a
 * tap on a criterion does nothing. Edits change the filters object in memory and reach storage
 * only through Apply or Clear, which both finish the activity with RESULT_OK.
 */
package app.shared.core.ui.incidentfilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.couchbase.lite.Expression;
import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeLocalDataSource;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.priority.PriorityLocalDataSource;
import com.cyvino.communicator.ui.incidents.incidentfilter.ActIncidentFilterBy;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The incident filter of one's own items (kept in Pref under MY_ITEMS_INCIDENT_FILTERS; the queue
 * and team manager filters differ only in where they keep it). Each criterion (department,
 * incident type, priority of the selected facility) opens ActIncidentFilterBy with its values;
 * Apply keeps the choices, Clear keeps an empty filter (all incidents), and the screen closes with
 * RESULT_OK.
 */
public class IncidentFilterFragment extends Fragment {

    /**
     * Each code is at once the criterion's row position, its index in allOptions and LABELS, and
     * the request code of its ActIncidentFilterBy launch, so the three must stay 0, 1, 2 in this
     * order.
     */
    public static final int REQUEST_DEPARTMENTS = 0;
    public static final int REQUEST_INCIDENT_TYPES = 1;
    public static final int REQUEST_PRIORITIES = 2;
    /** The criteria's names, by their request codes. */
    public static final int[] LABELS = {R.string.label_filter_department, R.string.label_filter_incident_type, R.string.label_filter_priority};

    /**
     * Working copy of the filter; onActivityResult changes it in place and Apply saves it.
     */
    public FiltersEntity filters;
    /**
     * Offered values per criterion, indexed by request code; empty until the background load
     * finishes, then replaced as a whole.
     */
    public List<ArrayList<FieldOption>> allOptions = new ArrayList<>();
    public ListView listView;
    /**
     * Disposed in onDestroy so the load's result isn't delivered after the fragment is gone.
     */
    private Disposable optionsLoad;

    /**
     * Reads the filter this screen edits; an override here needs a matching override of
     * storeFilters, or edits land in a different place than they were read from.
     */
    public FiltersEntity getStoredFilters() {
        return Pref.getInstance().getMyItemsIncidentFilters();
    }

    public void storeFilters(String json) {
        Pref.getInstance().setMyItemsIncidentFilters(json);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filters = getStoredFilters();
        // With nothing stored yet, editing starts from an empty filter.
        if (filters == null) {
            filters = new FiltersEntity();
        }
        // The selected facility id, passed through StringSanitizer.decrypt, scopes the department
        // and incident type lists; priorities are chosen by the ims property instead.
        String facilityId = StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID());
        // The queries block, hence the background executor; the list order must follow the request
        // codes. An error is only printed, leaving allOptions empty, so no criterion opens.
        optionsLoad = Single.fromCallable(() -> {
            List<ArrayList<FieldOption>> options = new ArrayList<>();
            options.add(toOptions(new DepartmentLocalDataSource().getDepartments(facilityId, null).blockingFirst()));
            options.add(toOptions(new IncidentTypeLocalDataSource().getIncidentTypes(facilityId, null).blockingFirst()));
            options.add(toOptions(new PriorityLocalDataSource().getPrioritiesList(Expression.property("ims").equalTo(Expression.intValue(1))).blockingFirst()));
            return options;
        }).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(options -> allOptions = options, Throwable::printStackTrace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_incident_filter, container, false);
        listView = view.findViewById(R.id.listFilterBy);
        listView.setOnItemClickListener((parent, item, position, id) -> openFilterBy(position));
        // Apply saves the edited copy, while Clear saves a fresh empty filter and drops the edits.
        view.findViewById(R.id.btnApply).setOnClickListener(button -> saveFilters(filters));
        view.findViewById(R.id.btnClearFilter).setOnClickListener(button -> saveFilters(new FiltersEntity()));
        // Counts show at once from the stored filter, without waiting for the options.
        showCriteria();
        return view;
    }

    @Override
    public void onDestroy() {
        optionsLoad.dispose();
        super.onDestroy();
    }

    /** Each criterion with the count of its chosen values. */
    public void showCriteria() {
        // The adapter's items are the request codes, so position and code coincide; getView
        // replaces both texts, e.g. row 2 shows the priority label and the number of chosen
        // priorities.
        listView.setAdapter(new ArrayAdapter<Integer>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1,
                new Integer[]{REQUEST_DEPARTMENTS, REQUEST_INCIDENT_TYPES, REQUEST_PRIORITIES}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(LABELS[position]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.label_filter_selected, getSelected(position).size()));
                return row;
            }
        });
    }

    /**
     * Any code other than departments or incident types falls through to priorities.
     */
    public List<? extends BaseEntity> getSelected(int criterion) {
        if (criterion == REQUEST_DEPARTMENTS) {
            return filters.getSelectedDepartmentsArrayList();
        }
        return criterion == REQUEST_INCIDENT_TYPES ? filters.getSelectedIncidentTypesArrayList() : filters.getSelectedPriorityArrayList();
    }

    public void openFilterBy(int criterion) {
        // Also ignores taps made before the background load ends, while allOptions is still empty.
        if (allOptions.size() <= criterion) {
            return;
        }
        Intent intent = new Intent(requireContext(), ActIncidentFilterBy.class);
        intent.putExtra("FILTER_BY_ALL_ENTITIES", allOptions.get(criterion));
        // Copied into an ArrayList so it can travel in the intent as Serializable; the chooser
        // ticks these by key.
        intent.putExtra("FILTER_BY_SELECTED_ENTITIES", new ArrayList<>(getSelected(criterion)));
        intent.putExtra("FILTER_BY_LABEL", getString(LABELS[criterion]));
        // The criterion doubles as the request code, so onActivityResult knows which list came
        // back.
        startActivityForResult(intent, criterion);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the filter unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<BaseEntity> selected = (ArrayList<BaseEntity>) data.getSerializableExtra("FILTER_BY_SELECTED_ENTITIES");
        // Priorities are stored as the returned entities, while departments and incident types are
        // kept as FieldOption lists, so each element is cast; the lists sent to the chooser were
        // built by toOptions.
        if (requestCode == REQUEST_PRIORITIES) {
            filters.setSelectedPriorityArrayList(selected);
        } else {
            ArrayList<FieldOption> options = new ArrayList<>();
            for (BaseEntity entity : selected) {
                options.add((FieldOption) entity);
            }
            if (requestCode == REQUEST_DEPARTMENTS) {
                filters.setSelectedDepartmentsArrayList(options);
            } else {
                filters.setSelectedIncidentTypesArrayList(options);
            }
        }
        showCriteria();
    }

    /** Keeps the filter in Pref, the way Pref reads it back, and closes the screen. */
    public void saveFilters(FiltersEntity filtersEntity) {
        ObjectMapper mapper = new ObjectMapper();
        // Default typing writes type information into the JSON, so the lists' concrete element
        // classes can be restored on reading.
        mapper.enableDefaultTyping();
        // A serialisation failure is only printed; the screen still closes with RESULT_OK and the
        // old stored filter stays.
        try {
            storeFilters(mapper.writeValueAsString(filtersEntity));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    /**
     * Maps each entity's key and value to an option's id and name, the form that both the chooser
     * and the saved department and incident type lists use.
     */
    private static ArrayList<FieldOption> toOptions(List<? extends BaseEntity> entities) {
        ArrayList<FieldOption> options = new ArrayList<>();
        for (BaseEntity entity : entities) {
            FieldOption option = new FieldOption();
            option.setId(entity.getKey());
            option.setOptionName(entity.getValue());
            options.add(option);
        }
        return options;
    }
}
