/*
 * Fetches account document types from the /documentType API through the inherited machinery of
 * BaseRemoteDataSource. For that base class it supplies the endpoint, the type name, a field list,
 * a filter on the selected facility and an ascending sort on id. onSuccessResponse processes the
 * JSON reply on the background executor. Each item that passes the response filter is turned into
 * facility mappings, which collect in one list; the item is then mapped to a result, and
 * FacilityMappingResultConsumer receives that result along with the list. The Context-based
 * callback form does nothing.
 */
package com.cyvino.communicator.data.documentType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.common.feature.documenttype.DocumentTypeResponseMapper;
import app.core.common.feature.documenttype.DocumentTypeResponseSource;
import app.core.common.feature.documenttype.DocumentTypeResultMapper;
import app.core.common.feature.documenttype.FacilityMappingMapper;
import app.core.common.feature.documenttype.FacilityMappingResultConsumer;
import app.core.common.feature.documenttype.FacilityMappingTransform;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;
import com.cyvino.communicator.data.documentType.models.DocumentTypeFacilityMapping;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentTypeRemoteDataSource extends BaseRemoteDataSource implements DocumentTypeDataSource {

    /**
     * Empty: this source answers only through the Observable form, so a callback passed here is
     * never called.
     */
    @Override
    public void getDocumentType(Context context, LoadDocumentTypeCallbacks loadDocumentTypeCallbacks) {
    }

    @Override
    public Observable<List<AccountDocumentType>> getDocumentType(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Assigned to the inherited field before makeAPIRequest runs, so the callbacks are already
        // set when the request starts.
        this.mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return this.makeAPIRequest(dirPath, "");
    }


    @Override
    public JSONArray getFieldsParameters() {
        // account_id and file_path are left out of the requested fields; getFieldNames receives
        // this list of names to skip.
        ArrayList<String> exceptionFields = new ArrayList<>();
        exceptionFields.add("account_id");
        exceptionFields.add("file_path");
        JSONArray fieldArray = new JSONArray();

        // Each remaining name becomes an object of the form {"name": field}.
        for (String field : ActivityUtils.getFieldNames(AccountDocumentType.class, exceptionFields)) {
            JSONObject fieldObject = new JSONObject();
            try {
                fieldObject.put("name", field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldArray.put(fieldObject);
        }

        //Adding facility_id field
        try {
            // facility_id is appended after the model's fields. If the model yielded id and name,
            // the result would be [{"name":"id"},{"name":"name"},{"name":"facility_id"}].
            fieldArray.put(new JSONObject().put("name", "facility_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fieldArray;
    }


    @Override
    public JSONArray getFilterParameters() {

        // Builds [{"facility_filter":[{"facility_id": <selected facility>}]}], so the request
        // carries the selected facility as its only filter.
        JSONArray filterArray = new JSONArray();
        try {
            JSONObject filterObject = new JSONObject();
            JSONArray filterValueArray = new JSONArray();

            JSONObject facilityObject = new JSONObject();
            facilityObject.put("facility_id", getSelectedFacility());
            filterValueArray.put(facilityObject);

            filterObject.put("facility_filter", filterValueArray);
            filterArray.put(filterObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // Produces [{"colId":"id","sort":"asc"}], an ascending order on id.
        JSONArray sortArray = new JSONArray();
        JSONObject sortObject = new JSONObject();
        try {
            sortObject.put("colId", "id");
            sortObject.put("sort", "asc");
            sortArray.put(sortObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    @Override
    public void onSuccessResponse(JSONObject response) {
        ArrayList<DocumentTypeFacilityMapping> documentTypeMappingArrayList = new ArrayList<>();
        Observable observable = new ObservableFromCallable<>(new DocumentTypeResponseSource(this, response))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(DocumentTypeResponseMapper.INSTANCE);
        // For each item, this step adds to the shared documentTypeMappingArrayList before
        // FacilityMappingResultConsumer, further down the chain, receives that same list. That
        // consumer therefore sees every mapping gathered up to that item.
        io.reactivex.functions.Consumer mappingConsumer = (io.reactivex.functions.Consumer<ArrayList>) mappingArrayList ->
                documentTypeMappingArrayList.addAll(prepareDocumentTypeFacilityMappingData(mappingArrayList));
        observable.doOnNext(mappingConsumer)
                .map(new DocumentTypeResultMapper(this))
                .doOnNext(new FacilityMappingResultConsumer(this, documentTypeMappingArrayList))
                .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());
    }

    /**
     * Maps each document type with FacilityMappingMapper and folds the results with
     * FacilityMappingTransform. It blocks the current thread until the fold finishes; when called
     * from onSuccessResponse, that is the background thread.
     */
    private ArrayList<DocumentTypeFacilityMapping> prepareDocumentTypeFacilityMappingData(ArrayList<AccountDocumentType> documentTypeArrayList) {
        return BundleUtils.blockingGet(BundleUtils.fromIterable(documentTypeArrayList, "source is null", documentTypeArrayList)
                .map(FacilityMappingMapper.INSTANCE)
                .reduce(FacilityMappingTransform.INSTANCE));
    }


    /**
     * The type name shared with the CSV source and the DAO's accountDocumentType query.
     */
    @Override
    public String getDocumentType() {
        return "accountDocumentType";
    }


    @Override
    public String getAPIEndPoint() {
        return "/documentType";
    }
}
