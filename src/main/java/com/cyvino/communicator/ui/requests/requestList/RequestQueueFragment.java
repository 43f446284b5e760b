/*
 * Lists the selected facility's stored requests, fetches them again from the server on pull-down,
 * and opens existing requests or starts new ones. onResume subscribes to the event bus and loads
 * the list. onPause disposes that subscription together with any load in flight, so the list
 * reloads only while the screen is visible. loadQueue keeps documentIds and the adapter rows in
 * the same order, so a click position maps to the document to open. newRequest and openRequest
 * both put a RequestDetails into the shared RequestDetailsLiveData before starting the next
 * screen.
 */
package com.cyvino.communicator.ui.requests.requestList;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.DepartmentRepository;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.cyvino.communicator.data.requestType.RequestTypeDao;
import com.cyvino.communicator.data.requests.GetRequestWorker;
import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.data.requests.RequestLocalDataSource;
import com.cyvino.communicator.data.requests.RequestRepository;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.ActAddEditRequest;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestDetailsLiveData;
import com.cyvino.communicator.ui.requestFormBuilder.selectForm.ActRequestSelectForm;
import com.cyvino.communicator.ui.requests.requestList.RequestFilter.ActRequestFilter;
import com.cyvino.communicator.ui.selectdepartment.ActSelectDepartment;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The request queue (the dashboard's request tab): the selected facility's requests from the
 * local store, as RequestDao orders and filters them with the filters ActRequestFilter keeps. A
 * row opens the request; pulling down fetches the requests from the server (GetRequestWorker),
 * whose REFRESH_REQUEST_QUEUE_EVENT reloads the list; the add button starts a new request with
 * the choice of department.
 */
public class RequestQueueFragment extends Fragment {

    /**
     * Request codes for the three screens started from here; the list reloads in onResume when any
     * of them returns.
     */
    private static final int REQUEST_OPEN = 5001;
    private static final int REQUEST_NEW = 5002;
    private static final int REQUEST_FILTER = 5003;
    /**
     * Columns read by name from each result row; loadQueue also reads column 0 and uses it as the
     * row's document id.
     */
    private static final ArrayList<String> FIELDS = new ArrayList<>(Arrays.asList("request_no", "request_type_name", "department_name", "status"));

    /**
     * Document ids aligned by position with the adapter rows; loadQueue clears and refills both
     * together.
     */
    public final List<String> documentIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Not final, because onPause disposes it and a disposed CompositeDisposable disposes anything
     * added later, so onResume installs a new one.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_request_queue, container, false);
        ListView listView = view.findViewById(R.id.listRequestQueue);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtRequestQueueEmpty));
        // The position indexes documentIds, which loadQueue fills in the same order as the rows.
        listView.setOnItemClickListener((parent, item, position, id) -> openRequest(documentIds.get(position)));
        swipeRefresh = view.findViewById(R.id.swipeRefreshRequestQueue);
        swipeRefresh.setOnRefreshListener(this::refresh);
        view.findViewById(R.id.btnRequestFilter).setOnClickListener(item -> startActivityForResult(
                ActRequestFilter.createIntent(requireContext(), Pref.getInstance().getString("SELECTED_FILTERS_DATA")), REQUEST_FILTER));
        View add = view.findViewById(R.id.fabAddRequest);
        // The add button is hidden unless the permission list contains REQUEST_ADD.
        add.setVisibility(AppConfig.getInstance().permissions.contains("REQUEST_ADD") ? View.VISIBLE : View.GONE);
        add.setOnClickListener(item -> newRequest());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new container on each resume, since the one from the last pause is already disposed.
        disposables = new CompositeDisposable();
        disposables.add(RxEventBus.instance.eventSubject
                .filter("REFRESH_REQUEST_QUEUE_EVENT"::equals)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    swipeRefresh.setRefreshing(false);
                    loadQueue();
                }));
        // Also loads immediately, so the list is current when returning from any of the screens
        // started here.
        loadQueue();
    }

    @Override
    public void onPause() {
        disposables.dispose();
        super.onPause();
    }

    /** Lists the selected facility's requests, each row with its document id. */
    public void loadQueue() {
        // Matches only request documents whose facility_id equals the decrypted selected facility
        // id.
        Expression facilityRequests = Expression.property("documentType").equalTo(Expression.string(RequestDetails.DOCUMENT_TYPE))
                .and(Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))));
        // Status labels are read before the chain starts, because the map step below runs on the
        // background thread.
        String[] statuses = getResources().getStringArray(R.array.request_status_labels);
        disposables.add(new RequestRepository(null, new RequestLocalDataSource(), null).getRequestQueueData(facilityRequests, FIELDS)
                .map(resultSets -> {
                    List<String[]> rows = new ArrayList<>();
                    for (ResultSet resultSet : resultSets) {
                        for (Result result : resultSet) {
                            // A status outside the label array's range shows as blank instead of
                            // throwing.
                            int status = result.getInt("status");
                            // For example, request_no 12, type Repair, department Maintenance and
                            // status 1 give "#12 Repair", then "Maintenance · " followed by the
                            // label at index 1.
                            rows.add(new String[]{result.getString(0), "#" + result.getString("request_no") + " " + result.getString("request_type_name")
                                    + "\n" + result.getString("department_name") + " · " + (status >= 0 && status < statuses.length ? statuses[status] : "")});
                        }
                    }
                    return rows;
                })
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    // Both lists are cleared before refilling so their positions stay aligned.
                    documentIds.clear();
                    adapter.clear();
                    for (String[] row : rows) {
                        documentIds.add(row[0]);
                        adapter.add(row[1]);
                    }
                }, Throwable::printStackTrace));
    }

    /** Fetches the requests of the selected facility and event from the server. */
    public void refresh() {
        // Worker input keys and values are passed to GetRequestWorker as given.
        HashMap<String, Object> input = new HashMap<>();
        input.put("url", "Request");
        input.put("request_type", 1);
        input.put("input_data_type", "input_data_type_json_object");
        input.put("start", 0);
        // Queued under the name updateRequests; the spinner stops only when
        // REFRESH_REQUEST_QUEUE_EVENT arrives on the bus.
        SyncServiceController.getInstance().enqueueWorker(GetRequestWorker.class, new Data.Builder().putAll(input).build(), "updateRequests");
    }

    /** A new request: its department first, among the request departments of the facility. */
    public void newRequest() {
        HashMap<String, Object> requestDetailsMap = new HashMap<>();
        // Replaces any request left in the shared live data, so the new flow starts from an empty
        // RequestDetails.
        requestDetailsMap.put("requestDetails", new RequestDetails());
        RequestDetailsLiveData.getInstance().setValue(requestDetailsMap);
        disposables.add(new DepartmentRepository(new DepartmentLocalDataSource(), null, null)
                .getRequestDepartments(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()), null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(departments -> startActivityForResult(new Intent(requireContext(), ActSelectDepartment.class)
                        .putExtra("departments", new ArrayList<>(departments)), REQUEST_NEW), Throwable::printStackTrace));
    }

    /**
     * Opens a stored request on its form: the one form it has, else the choice of its type's
     * forms.
     */
    public void openRequest(String documentId) {
        // blockingFirst reads the document synchronously, so the calling thread waits until it is
        // returned.
        RequestDetails requestDetails = new RequestRepository(null, new RequestLocalDataSource(), null)
                .getRequestDetailDocument(documentId).blockingFirst();
        HashMap<String, Object> requestDetailsMap = new HashMap<>();
        requestDetailsMap.put("requestDetails", requestDetails);
        RequestDetailsLiveData.getInstance().setValue(requestDetailsMap);
        Intent intent;
        // With more than one form, the form selection for the request's type and department opens
        // instead of a form.
        if (requestDetails.getFormsMap().size() > 1) {
            intent = ActRequestSelectForm.createIntent(requireContext(), requestDetails.getRequestTypeId(), requestDetails.getDepartmentId());
        } else {
            // A single form opens directly; with no form, the type's primary form is used and no
            // form name is passed.
            FormInfo formInfo = requestDetails.getFormsMap().isEmpty() ? null : requestDetails.getFormsMap().values().iterator().next();
            String formId = formInfo != null ? formInfo.getFormId()
                    : new RequestTypeDao().getRequestType(requestDetails.getRequestTypeId()).getPrimaryRequestFormId();
            // AppUtils.getDocumentId turns the form id into the id of its form layout document.
            intent = ActAddEditRequest.newIntent(requireContext(), formInfo != null ? formInfo.getFormName() : null,
                    requestDetails.getRequestTypeId(), AppUtils.getDocumentId(RequestFormLayout.DOCUMENT_TYPE, formId),
                    requestDetails.getDepartmentId(), false);
        }
        startActivityForResult(intent, REQUEST_OPEN);
    }
}
