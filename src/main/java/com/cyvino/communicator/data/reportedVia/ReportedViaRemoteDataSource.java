/*
 * Downloads reported-via records from the /reportedVia endpoint through BaseRemoteDataSource,
 * configured by the document type, field list, sort order and filter returned here. getReportedVia
 * stores the progress callbacks in the inherited field and then calls makeAPIRequest.
 * onSuccessResponse derives facility-mapping records from the parsed reported vias and passes the
 * mapped response, together with those mappings, to helper consumers.
 */
package com.cyvino.communicator.data.reportedVia;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.main.feature.reportedvia.FacilityMappingFunction;
import app.core.main.feature.reportedvia.MappingListConsumer;
import app.core.main.feature.reportedvia.RemoteDataSourceFunction;
import app.core.main.feature.reportedvia.ReportedViaFunction;
import app.core.main.feature.reportedvia.ResponseCallable;
import app.core.main.feature.reportedvia.ResponseListFunction;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportedViaRemoteDataSource extends BaseRemoteDataSource implements ReportedViaDataSource {


    @Override
    public String getDocumentType() {
        return "reportedVia";
    }

    @Override
    public String getAPIEndPoint() {
        return "/reportedVia";
    }

    @Override
    public void getReportedVia(Context context, LoadReportedViaCallbacks loadReportedViaCallbacks) {
        //No Implementation.
    }

    @Override
    public Observable<List<ReportedVia>> getReportedVia(String appDir, LoadDataProgressCallbacks loadCallbacks) {
        // Assigned before makeAPIRequest, so it is already in place when the request runs.
        mLoadDataProgressCallbacks = loadCallbacks;
        return makeAPIRequest(appDir,"");
    }

    @Override
    public Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression) {
        return null;
    }

    @Override
    public Observable<ReportedVia> getDefaultCommunicatorReportedVia() {
        return null;
    }

    @Override
    public Observable<ReportedVia> getDefaultTrackpadReportedVia() {
        return null;
    }

    /**
     * Builds one {"name": field} object per ReportedVia field name except account_id, then appends
     * facility_id and trackpad_record, e.g. fields a and b give
     * [{name:a},{name:b},{name:facility_id},{name:trackpad_record}].
     */
    @Override
    public JSONArray getFieldsParameters() {

        ArrayList<String> excludedList = new ArrayList<>();
        excludedList.add("account_id");

        JSONArray fieldsIds = new JSONArray();
        for (String item : ActivityUtils.getFieldNames(ReportedVia.class, excludedList)) {
            JSONObject fields = new JSONObject();
            try {
                // JSONObject.put with a non-null name and a string value does not throw, so these
                // catch blocks are not reached for these calls.
                fields.put("name", item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsIds.put(fields);
        }
        try {
            JSONObject fields = new JSONObject();
            fields.put("name", "facility_id");
            fieldsIds.put(fields);

            JSONObject trackpadFields = new JSONObject();
            trackpadFields.put("name", "trackpad_record");
            fieldsIds.put(trackpadFields);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldsIds;
    }

    @Override
    public JSONArray getSortParameters() {

        // Requests a single ascending sort on the id column.
        JSONArray sortParams = new JSONArray();
        JSONObject params = new JSONObject();
        try {
            params.put("colId", "id");
            params.put("sort", "asc");
            sortParams.put(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortParams;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public void onSuccessResponse(JSONObject result) {

        // Shared across the chain: it is filled by addMappingsConsumer and later read by
        // MappingListConsumer, so the first doOnNext must stay ahead of it.
        final ArrayList<ReportedViaFacilityMapping> responseDataList = new ArrayList<>();

        ResponseCallable responseCallable = new ResponseCallable(this, result);
        // ResponseCallable parses the response on the executor that AppExecutors exposes as
        // uiThread, and ResponseListFunction decides which results continue.
        Observable downloadMappingDataObservable = new ObservableFromCallable<>(responseCallable)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().uiThread))
                .filter(ResponseListFunction.INSTANCE);

        io.reactivex.functions.Consumer addMappingsConsumer = (io.reactivex.functions.Consumer<ArrayList<ReportedVia>>) reportedVias ->
                responseDataList.addAll(prepareReportedViaFacilityMappingData(reportedVias));
        io.reactivex.functions.Consumer<Object> defaultConsumer = Functions.emptyConsumer();
        io.reactivex.functions.Action defaultAction = Functions.EMPTY_ACTION;

        // For each passing list, mappings are collected first. RemoteDataSourceFunction then maps
        // the list, and MappingListConsumer receives the mapped value together with the collected
        // mappings. Errors anywhere in the chain are only printed.
        downloadMappingDataObservable.doOnNext(addMappingsConsumer)
                .map(new RemoteDataSourceFunction(this))
                .doOnNext(new MappingListConsumer(this, responseDataList))
                .subscribe(defaultConsumer, throwable -> ((Throwable) throwable).printStackTrace());
    }



    /**
     * Maps each reported via with ReportedViaFunction and folds the results with
     * FacilityMappingFunction, blocking the calling thread until the reduction finishes.
     */
    private ArrayList<ReportedViaFacilityMapping> prepareReportedViaFacilityMappingData(ArrayList<ReportedVia> reportedViaData){

        ArrayList<ReportedViaFacilityMapping> reportedViaFacilityMappings = (ArrayList) BundleUtils.blockingGet(BundleUtils.fromIterable(reportedViaData, "source is null", reportedViaData).map(ReportedViaFunction.INSTANCE).reduce(FacilityMappingFunction.INSTANCE));

        return reportedViaFacilityMappings;
    }
}
