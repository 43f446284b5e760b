/*
 * Fetches guest types from the remote /guestType endpoint through BaseRemoteDataSource. This class
 * supplies the request pieces: document type, no filter, the field list, and sort by ascending id.
 * getGuestTypes stores the progress callbacks and starts the request. onSuccessResponse handles
 * the reply on the background executor: it collects facility mappings from each batch, then passes
 * the batch through GuestTypeRemoteOperator and GuestTypeMappingConsumer.
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.main.common.feature.guesttype.FacilityMappingOperator;
import app.main.common.feature.guesttype.GuestTypeIterableOperator;
import app.main.common.feature.guesttype.GuestTypeMappingConsumer;
import app.main.common.feature.guesttype.GuestTypeRemoteOperator;
import app.main.common.feature.guesttype.GuestTypeResponseCallable;
import app.main.common.feature.guesttype.GuestTypeResponseOperator;
import com.cyvino.communicator.utility.AppExecutors;
import app.main.common.util.CommonUtil;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.guestType.models.GuestType;
import com.cyvino.communicator.data.guestType.models.GuestTypeFacilityMapping;

import io.reactivex.internal.operators.observable.ObservableFromCallable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestTypeRemoteDataSource extends BaseRemoteDataSource implements GuestTypeDataSource {
    @Override
    public String getDocumentType() {
        return "guestType";
    }

    @Override
    public JSONArray getFilterParameters() {
        // Returns null, meaning no filter model is supplied for this request.
        JSONArray filterModels = null;
        return filterModels;
    }

    @Override
    public JSONArray getFieldsParameters() {
        // account_id is passed to CommonUtil.getUniqueFields together with GuestType's fields.
        // Each resulting name becomes a {"name": field} entry.
        ArrayList<String> additionalKeys = new ArrayList<>();
        additionalKeys.add("account_id");
        ArrayList<String> uniqueFields = CommonUtil.getUniqueFields(GuestType.class, additionalKeys);
        JSONArray fieldsArray = new JSONArray();
        for (String field : uniqueFields) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsArray.put(jsonObject);
        }
        // Add Extra fields
        try {
            // facility_id is always appended last, whatever getUniqueFields returned.
            fieldsArray.put(new JSONObject().put("name", "facility_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldsArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // Produces [{"colId":"id","sort":"asc"}].
        JSONArray sortArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("colId", "id");
            object.put("sort", "asc");
            sortArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    @Override
    public String getAPIEndPoint() {
        return "/guestType";
    }

    @Override
    public Observable<List<GuestType>> getGuestTypes(List<String> creationDates, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        // Only the first element is used, as the creation date for the request. The second
        // argument is an empty string.
        return makeAPIRequest(creationDates.get(0), "");
    }

    @Override
    public void onSuccessResponse(JSONObject response) {
        // This list is shared: the collector fills it during the first doOnNext, and
        // GuestTypeMappingConsumer receives the same instance afterwards.
        ArrayList<GuestTypeFacilityMapping> associatedFacilities = new ArrayList<>();
        Observable guestTypesObservable = new ObservableFromCallable<>(new GuestTypeResponseCallable(this, response))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(GuestTypeResponseOperator.INSTANCE);
        Consumer<ArrayList> mappingCollector = (Consumer<ArrayList>) associatedPeople -> associatedFacilities.addAll(prepareGuestTypeFacilityMappingData(associatedPeople));
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        // The doOnNext steps run in order for each item, so the mappings for a batch are added
        // before that batch reaches GuestTypeMappingConsumer. The subscription handle is
        // discarded, errors are only printed, and this method returns before the background work
        // finishes.
        guestTypesObservable
                .doOnNext(mappingCollector)
                .map(new GuestTypeRemoteOperator(this))
                .doOnNext(new GuestTypeMappingConsumer(this, associatedFacilities))
                .subscribe(emptyConsumer, throwable -> ((Throwable) throwable).printStackTrace());
    }

    /**
     * Maps each guest type with GuestTypeIterableOperator, combines the results with
     * FacilityMappingOperator, and blocks until the combined list is ready.
     */
    private ArrayList<GuestTypeFacilityMapping> prepareGuestTypeFacilityMappingData(ArrayList<GuestType> associatedPeople) {
        ArrayList<GuestTypeFacilityMapping> facilities
                = BundleUtils.blockingGet(
                BundleUtils.fromIterable(associatedPeople, "source is null", associatedPeople)
                        .map(GuestTypeIterableOperator.INSTANCE)
                        .reduce(FacilityMappingOperator.INSTANCE));
        return facilities;
    }
}
