/*
 * Fetches notepad types from the "/notepadType" API through the request machinery inherited from
 * BaseRemoteDataSource. That machinery is configured by the document type, endpoint, field, sort
 * and filter parameters defined here. getNotepadTypes stores the progress callbacks and starts the
 * request. onSuccessResponse runs an RxJava chain on the shared background executor: the response
 * is turned into notepad types, facility and department mappings are built from the extra
 * facility_id and department_id values on each type, and the types and mappings are passed to the
 * consumers in the common feature package.
 */
package com.cyvino.communicator.data.notepadType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.common.core.feature.notepadtype.DepartmentMappingFinallyAction;
import app.common.core.feature.notepadtype.DepartmentMappingFunction;
import app.common.core.feature.notepadtype.DepartmentMappingsCombiner;
import app.common.core.feature.notepadtype.FacilityMappingFinallyAction;
import app.common.core.feature.notepadtype.FacilityMappingFunction;
import app.common.core.feature.notepadtype.FacilityMappingsCombiner;
import app.common.core.feature.notepadtype.NotepadTypeMappingsConsumer;
import app.common.core.feature.notepadtype.NotepadTypeResponseFunction;
import app.common.core.feature.notepadtype.NotepadTypeResponseSource;
import app.common.core.feature.notepadtype.NotepadTypeResultFunction;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.notepadType.models.NotepadType;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeDepartmentMapping;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotepadTypeRemoteDataSource extends BaseRemoteDataSource implements NotepadTypeDataSource {

    @Override
    public String getDocumentType() {
        return "notepadType";
    }

    @Override
    public String getAPIEndPoint() {
        return "/notepadType";
    }

    @Override
    public JSONArray getFieldsParameters() {
        ArrayList<String> filter = new ArrayList<>();
        filter.add("account_id");
        List<String> headerList = ActivityUtils.getFieldNames(NotepadType.class, filter);
        JSONArray mJsonArray = new JSONArray();
        for (String header : headerList) {
            JSONObject mJsonObject1 = new JSONObject();
            try {
                mJsonObject1.put("name", header);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mJsonArray.put(mJsonObject1);
        }
        try {
            // These two fields are not members of NotepadType; their values come back among the
            // extra properties that the mapping builders read through getOther().
            mJsonArray.put(new JSONObject().put("name","facility_id"));
            mJsonArray.put(new JSONObject().put("name","department_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonArray;
    }

    @Override
    public JSONArray getSortParameters() {
        JSONArray mJsonArray = new JSONArray();
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("colId", "id");
            mJsonObject.put("sort", "asc");
            mJsonArray.put(mJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonArray;
    }

    @Override
    public JSONArray getFilterParameters() {
        JSONArray mJsonArray = new JSONArray();
        try {
            JSONObject finalJsonObject = new JSONObject();
            JSONArray jsonArray1 = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("facility_id", getSelectedFacility());
            jsonArray1.put(jsonObject1);
            finalJsonObject.put("facility_filter", jsonArray1);
            mJsonArray.put(finalJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonArray;
    }

    @Override
    public void getNotepadType(Context mcontext, LoadNotepadTypeCallbacks mLoadNotepadTypeCallbacks) {

    }

    @Override
    public void onSuccessResponse(JSONObject mJsonObject) {

        ArrayList<NotepadTypeFacilityMapping> notepadTypeFacilityMappings = new ArrayList<>();
        ArrayList<NotepadTypeDepartmentMapping> notepadTypeDepartmentMappings = new ArrayList<>();
        Observable observable = new ObservableFromCallable<>(new NotepadTypeResponseSource(this, mJsonObject));

        observable
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(NotepadTypeResponseFunction.INSTANCE)
                .doOnNext((Consumer<ArrayList>) notepadTypes -> {
                    notepadTypeFacilityMappings.addAll(prepareNotepadTypeFacilityMappingsData(notepadTypes));
                    notepadTypeDepartmentMappings.addAll(prepareNotepadTypeDepartmentMappingsData(notepadTypes));
                })
                .map(new NotepadTypeResultFunction(this))
                .doOnNext(new NotepadTypeMappingsConsumer(this, notepadTypeFacilityMappings, notepadTypeDepartmentMappings))
                .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());
    }

    /**
     * For each notepad type, turns its "facility_id" list of integers into one mapping per id
     * through FacilityMappingFunction; for example, ids [3, 7] give two mappings. A type without
     * that key contributes an empty list, and the per-type lists are merged by
     * FacilityMappingsCombiner. The blocking calls run on the background thread that calls this
     * from onSuccessResponse.
     */
    private ArrayList<NotepadTypeFacilityMapping> prepareNotepadTypeFacilityMappingsData(ArrayList<NotepadType> notepadTypes) {
        return Observable.fromIterable(notepadTypes)
                .map(new Function<NotepadType, ArrayList<NotepadTypeFacilityMapping>>() {
                    @Override
                    public ArrayList<NotepadTypeFacilityMapping> apply(NotepadType notepadType) {
                        ArrayList<Integer> other = (ArrayList<Integer>) notepadType.getOther().get("facility_id");
                        if (other != null) {
                            return (ArrayList<NotepadTypeFacilityMapping>) new ObservableFromIterable<>(other)
                                    .map(new FacilityMappingFunction(notepadType))
                                    .toList()
                                    .doFinally(new FacilityMappingFinallyAction(notepadType))
                                    .blockingGet();
                        } else {
                            return new ArrayList<NotepadTypeFacilityMapping>();
                        }

                    }
                })
                .reduce(FacilityMappingsCombiner.INSTANCE)
                .blockingGet();
    }

    /**
     * Same steps as the facility version, but reads the "department_id" list and uses the
     * department mapping function, finally action and combiner.
     */
    private ArrayList<NotepadTypeDepartmentMapping> prepareNotepadTypeDepartmentMappingsData(ArrayList<NotepadType> notepadTypes) {
        return Observable.fromIterable(notepadTypes)
                .map(new Function<NotepadType, ArrayList<NotepadTypeDepartmentMapping>>() {
                    @Override
                    public ArrayList<NotepadTypeDepartmentMapping> apply(NotepadType notepadType) {
                        ArrayList<Integer> other = (ArrayList<Integer>) notepadType.getOther().get("department_id");
                        if (other != null) {
                            return (ArrayList<NotepadTypeDepartmentMapping>) new ObservableFromIterable<>(other)
                                    .map(new DepartmentMappingFunction(notepadType))
                                    .toList()
                                    .doFinally(new DepartmentMappingFinallyAction(notepadType))
                                    .blockingGet();
                        } else {
                            return new ArrayList<NotepadTypeDepartmentMapping>();
                        }

                    }
                })
                .reduce(DepartmentMappingsCombiner.INSTANCE)
                .blockingGet();
    }

    @Override
    public Observable<List<NotepadType>> getNotepadTypes(final String dirPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // The callbacks are kept in the inherited field before the request starts; the empty
        // string is passed as makeAPIRequest's second argument.
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        return makeAPIRequest(dirPath, "");
    }
}
