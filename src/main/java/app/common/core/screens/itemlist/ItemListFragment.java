package app.common.core.screens.itemlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;

import com.couchbase.lite.Array;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormDao;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.associatedPerson.GetAssociatedPersonWorker;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentQueueColumns;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.ui.incident_types.ActSelectIncidentTypes;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.selectform.ActSelectForm;
import com.cyvino.communicator.ui.incidents.incidentfilter.ActIncidentFilter;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import common.app.core.ui.dashboard.TabLayoutProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The incident list: the incidents of the selected event and facility in the local store, newest
 * first, narrowed by the filter that the filter screen keeps in Pref, each row showing the columns
 * of the account's short-form layout (IncidentQueueColumns). Without a "userId" argument
 * it is the dashboard's incident queue; with one, the incidents assigned to that user (the
 * signed-in user's own items, or a team member's, whose "deviceName" shows under the title).
 * A row opens the incident; pulling down fetches the associated persons, then the incidents, from
 * the server, whose REFRESH_INCIDENT_QUEUE_EVENT, as a save's, reloads the list; the queue's add
 * button reports a new incident.
 */
public class ItemListFragment extends Fragment {

    public static final String ACTION_INCIDENT_QUEUE_FILTER = "ACTION_INCIDENT_QUEUE_FILTER";
    public static final String ACTION_TEAM_MANGER_INCIDENT_QUEUE_FILTER = "ACTION_TEAM_MANGER_INCIDENT_QUEUE_FILTER";
    /** The Pref key of the incident queue's filter. */
    public static final String INCIDENT_QUEUE_FILTERS = "SELECTED_FILTERS_INCIDENT_QUEUE_DATA";

    /** A host that hands the list its download service (setDownloadManager); it has a tab layout and a tab position. */
    public interface ServiceAwareListener extends TabLayoutProvider {
        int getTabPosition();
    }

    public ServiceDownloadManger downloadManager;
    public ListView listView;
    public List<Result> incidents = new ArrayList<>();
    /** The queue's columns from the account's short-form layout; none shows the fixed three. */
    public List<FormElement> columns = new ArrayList<>();
    public String userId;
    public String deviceName;
    /** The incident properties of the columns whose fieldKey names another. */
    private static final HashMap<String, String> COLUMN_PROPERTIES = new HashMap<>();
    static {
        COLUMN_PROPERTIES.put("incident_type", "incident_type_name");
        COLUMN_PROPERTIES.put("departments", "department_name");
        COLUMN_PROPERTIES.put("created_by", "created_by_name");
    }
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SwipeRefreshLayout swipeRefresh;
    private final BroadcastReceiver queueRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            swipeRefresh.setRefreshing(false);
            loadIncidents();
        }
    };

    public void setDownloadManager(ServiceDownloadManger downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            deviceName = getArguments().getString("deviceName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_incident_queue, container, false);
        listView = view.findViewById(R.id.listSelection);
        TextView emptyText = view.findViewById(R.id.txtSelectionEmpty);
        emptyText.setText(R.string.label_no_incidents);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener((parent, row, position, id) -> openIncident(incidents.get(position).getString(0)));
        swipeRefresh = view.findViewById(R.id.swipeRefreshIncidentQueue);
        swipeRefresh.setOnRefreshListener(this::refresh);
        View add = view.findViewById(R.id.fabAddIncident);
        add.setVisibility(userId == null && AppConfig.getInstance().permissions.contains("INCIDENT_ADD") ? View.VISIBLE : View.GONE);
        add.setOnClickListener(button -> startActivity(new Intent(requireContext(), ActSelectIncidentTypes.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(deviceName) && ((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setSubtitle(deviceName);
        }
        requireContext().registerReceiver(queueRefreshReceiver, new IntentFilter("REFRESH_INCIDENT_QUEUE_EVENT"));
        loadIncidents();
    }

    @Override
    public void onPause() {
        requireContext().unregisterReceiver(queueRefreshReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            startActivity(ActIncidentFilter.createIntent(requireContext(), getFilterAction()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the selected event's associated persons from the server, from the first page on; the
     * associated-person worker then fetches its incidents (GetIncidentWorker).
     */
    public void refresh() {
        HashMap<String, Object> input = new HashMap<>();
        input.put("url", "incidentAssociatedPersonOfEvent");
        input.put("request_type", 1);
        input.put("input_data_type", "input_data_type_json_object");
        input.put("start", 0);
        SyncServiceController.getInstance().enqueueWorker(GetAssociatedPersonWorker.class, new Data.Builder().putAll(input).build(), "updateAssociatedPerson");
    }

    /**
     * Opens a stored incident on its form: the choice of its forms when it has several, else its
     * primary form, handed over through IncidentDetailLiveData.
     */
    public void openIncident(String documentId) {
        openIncident(this, documentId, null);
    }

    /** The same from another list (the pending items' opens it with the READ_ONLY_MODE action). */
    public static void openIncident(Fragment fragment, String documentId, String action) {
        IncidentDetails incident = new IncidentRepository(new IncidentLocalDataSource(), null, null).loadIncidentDetails(documentId).blockingFirst();
        IncidentType type = new IncidentTypeDao().getIncidentType(incident.getIncidentTypeId());
        HashMap<String, Object> handover = new HashMap<>();
        handover.put("incidentDetails", incident);
        handover.put("incidentType", type);
        Intent intent = ActSelectForm.createIntent(fragment.requireContext(), documentId);
        if (incident.getFormCount() <= 1) {
            FormInfo primaryForm = incident.getFormsMap().get("primary_form");
            String formId = primaryForm != null ? primaryForm.getFormId() : type.getPrimaryIncidentFormId();
            IncidentFormLayout form = new IncidentFormDao().getSelectedIncidentForm(AppUtils.getDocumentId(IncidentFormLayout.DOCUMENT_TYPE, formId)).blockingFirst(null);
            if (form == null) {
                ((BaseActivity) fragment.requireActivity()).showMessage(fragment.getString(R.string.msg_no_incident_form));
                return;
            }
            handover.put("incident_form", form);
            intent = ActNewIncident.createIntent(fragment.requireContext(), false, documentId);
        }
        IncidentDetailLiveData.getInstance(documentId).incidentDetailLiveDataListener.setData(handover);
        fragment.startActivity(intent.setAction(action));
    }

    /** The filter screen for this list: the queue's, the team manager's for a team member, else one's own items'. */
    public String getFilterAction() {
        if (userId == null) {
            return ACTION_INCIDENT_QUEUE_FILTER;
        }
        return ActivityUtils.isCurrentUser(userId) ? null : ACTION_TEAM_MANGER_INCIDENT_QUEUE_FILTER;
    }

    /** The filter kept for this list by its filter screen; null when none is kept. */
    public FiltersEntity getFilters() {
        String action = getFilterAction();
        if (ACTION_INCIDENT_QUEUE_FILTER.equals(action)) {
            return Pref.getInstance().getSelectedQueueFiltersData(INCIDENT_QUEUE_FILTERS);
        }
        return action == null ? Pref.getInstance().getMyItemsIncidentFilters() : Pref.getInstance().getTeamMAngerIncidentFilters();
    }

    /**
     * Reads the queue's columns (the incident_queue_columns document of the account's short-form
     * layout), then the incidents with the fields those columns show.
     */
    public void loadIncidents() {
        IncidentRepository repository = new IncidentRepository(new IncidentLocalDataSource(), null, null);
        disposables.add(repository.getIncidentQueueColumns()
                .flatMap(queueColumns -> {
                    columns = getColumns(queueColumns);
                    return repository.getIncidentsData(getWhereExpression(userId, getFilters()), getSelectFields(columns));
                })
                .map(resultSets -> resultSets.get(0).allResults())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showIncidents, Throwable::printStackTrace));
    }

    /** The short-form columns, the fields with a fieldKey first; empty when the layout gives none. */
    public static List<FormElement> getColumns(IncidentQueueColumns queueColumns) {
        List<FormElement> columns = new ArrayList<>();
        if (queueColumns.getShortFormDefaultCollection() != null) {
            columns.addAll(queueColumns.getShortFormDefaultCollection());
        }
        if (queueColumns.getShortFormNewCollection() != null) {
            columns.addAll(queueColumns.getShortFormNewCollection());
        }
        return columns;
    }

    /**
     * For each column its incident property and its primary form's value (a field by its fieldKey,
     * else by its uniqueId); without columns the type name, number and department.
     */
    private static ArrayList<String> getSelectFields(List<FormElement> columns) {
        if (columns.isEmpty()) {
            return new ArrayList<>(Arrays.asList("incident_type_name", "incident_no", "department_name"));
        }
        ArrayList<String> fields = new ArrayList<>();
        for (FormElement column : columns) {
            Object fieldKey = column.getAdditionalProperties().get("fieldKey");
            String key = fieldKey == null ? column.getUniqueId() : fieldKey.toString();
            fields.add(COLUMN_PROPERTIES.containsKey(key) ? COLUMN_PROPERTIES.get(key) : key);
            fields.add("forms.primary_form.formData." + key);
        }
        return fields;
    }

    /** A column's text in a row: the incident's property, else its form value (picked options by name). */
    private static String getColumnText(Result incident, int column) {
        Object value = incident.getValue(1 + 2 * column) != null ? incident.getValue(1 + 2 * column) : incident.getValue(2 + 2 * column);
        if (value instanceof Array) {
            List<String> names = new ArrayList<>();
            for (Object option : (Array) value) {
                names.add(option instanceof Dictionary ? ((Dictionary) option).getString("name") : String.valueOf(option));
            }
            return TextUtils.join(", ", names);
        }
        return value == null || value instanceof Dictionary ? "" : value.toString();
    }

    public void showIncidents(List<Result> results) {
        incidents = results;
        if (getContext() == null) {
            return;
        }
        List<FormElement> shown = columns;
        listView.setAdapter(new ArrayAdapter<Result>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Result incident = getItem(position);
                if (!shown.isEmpty()) {
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i < shown.size(); i++) {
                        String text = getColumnText(incident, i);
                        if (!TextUtils.isEmpty(text)) {
                            lines.add(shown.get(i).getFieldLabel() + ": " + text);
                        }
                    }
                    ((TextView) row.findViewById(android.R.id.text1)).setText(lines.isEmpty() ? "" : lines.remove(0));
                    ((TextView) row.findViewById(android.R.id.text2)).setText(TextUtils.join("\n", lines));
                    return row;
                }
                ((TextView) row.findViewById(android.R.id.text1)).setText(incident.getString("incident_type_name"));
                ((TextView) row.findViewById(android.R.id.text2)).setText(BundleUtils.newStringBuilder(
                        TextUtils.isEmpty(incident.getString("incident_no")) ? "" : incident.getString("incident_no") + " ",
                        TextUtils.isEmpty(incident.getString("department_name")) ? "" : incident.getString("department_name")).toString().trim());
                return row;
            }
        });
    }

    /**
     * The incidents of the selected event and facility, not deleted, assigned to the user when one
     * is given, narrowed by the filter: within a criterion any selected value matches, and every
     * criterion with a selection must match (departments, incident types, the primary form's
     * priority). A filter with nothing selected, or none, narrows nothing.
     */
    public static Expression getWhereExpression(String userId, FiltersEntity filters) {
        Expression where = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()))
                .and(Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))))
                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)));
        if (userId != null) {
            where = where.and(ArrayExpression.any(ArrayExpression.variable("assigned"))
                    .in(Expression.property("forms.primary_form.formData.assigned_to"))
                    .satisfies(ArrayExpression.variable("assigned.id").equalTo(Expression.string(userId))));
        }
        if (filters == null) {
            return where;
        }
        if (!filters.getSelectedDepartmentsArrayList().isEmpty()) {
            where = where.and(Expression.property("department_id").in(getKeys(filters.getSelectedDepartmentsArrayList())));
        }
        if (!filters.getSelectedIncidentTypesArrayList().isEmpty()) {
            where = where.and(Expression.property("incident_type_id").in(getKeys(filters.getSelectedIncidentTypesArrayList())));
        }
        if (!filters.getSelectedPriorityArrayList().isEmpty()) {
            where = where.and(ArrayExpression.any(ArrayExpression.variable("priority"))
                    .in(Expression.property("forms.primary_form.formData.priority"))
                    .satisfies(ArrayExpression.variable("priority.id").in(getKeys(filters.getSelectedPriorityArrayList()))));
        }
        return where;
    }

    private static Expression[] getKeys(List<? extends BaseEntity> entities) {
        Expression[] keys = new Expression[entities.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = Expression.string(entities.get(i).getKey());
        }
        return keys;
    }
}
