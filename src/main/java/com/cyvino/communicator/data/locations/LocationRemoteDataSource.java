/*
 * Requests locations from the server's /location endpoint through the inherited
 * BaseRemoteDataSource machinery. The overridden getters supply the request parts: an ascending
 * sort on id, a filter holding the selected facility plus the module filter, and the Location
 * field names except account_id. getLocations stores the progress callbacks in the inherited field
 * and returns the Observable from makeAPIRequest. onSuccessResponse then runs the response through
 * an RxJava chain on the I/O executor, with mapping and storing done by the ResponseMapper,
 * LocationResponseFlatMapper and LocationResponseConsumer helpers.
 */
package com.cyvino.communicator.data.locations;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.main.features.locations.LocationResponseConsumer;
import app.core.main.features.locations.LocationResponseFlatMapper;
import app.core.main.features.locations.LocationSectionMapper;
import app.core.main.features.locations.ResponseMapper;
import app.core.main.features.locations.ResponseOnSubscribe;
import app.core.main.features.locations.SectionMappingFactory;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.internal.operators.observable.ObservableFromCallable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRemoteDataSource extends BaseRemoteDataSource implements LocationDataSource {

    private final static String TAG = "LocationRemoteDataSourc";

    @Override
    public void getLocation(Context context, LoadLocationCallbacks loadLocationCallbacks) {

    }

    @Override
    public Observable<List<Location>> getLocations(String documentType, ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Replaces any earlier callbacks before the request is built. facilityIds and the two
        // expressions are not part of the request.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(documentType, null);
    }

    @Override
    public Single<ArrayList<Location>> getLocations(Expression filterExpression, SelectResult... selectResults) {
        return null;
    }

    @Override
    public JSONArray getSortParameters() {
        // Builds [{"colId":"id","sort":"asc"}]. If a put throws, the exception is printed and the
        // array may be returned empty.
        JSONArray sortParameters = new JSONArray();
        JSONObject sort_column = new JSONObject();
        try {
            sort_column.put("colId", "id");
            sort_column.put("sort", "asc");
            sortParameters.put(sort_column);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortParameters;
    }

    @Override
    public JSONArray getFilterParameters() {
        // Builds [{"facility_filter":[{"facility_id":<selected facility>}]}, <module filter>]. On
        // any exception the array built so far is returned, which can be empty or hold only the
        // facility filter.
        JSONArray filterParameters = new JSONArray();
        try {

            JSONObject facility_index = new JSONObject();
            JSONArray facilityListArray = new JSONArray();

            JSONObject facilityJSONObject = new JSONObject();
            facilityJSONObject.put("facility_id", getSelectedFacility());
            facilityListArray.put(facilityJSONObject);

            facility_index.put("facility_filter", facilityListArray);
            filterParameters.put(facility_index);

            filterParameters.put(getModuleFilter());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterParameters;

    }

    @Override
    public JSONArray getFieldsParameters() {
        // Each Location field name that ActivityUtils.getFieldNames returns, minus account_id,
        // becomes one object. For example, fields id and name give
        // [{"name":"id"},{"name":"name"}]. A failed put still appends an empty object.
        ArrayList<String> skipFields = new ArrayList<>();
        skipFields.add("account_id");
        final Class<Location> classOfT = Location.class;
        JSONArray fieldsParameters = new JSONArray();
        for (String field : ActivityUtils.getFieldNames(classOfT, skipFields)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParameters.put(jsonObject);
        }
        return fieldsParameters;
    }

    @Override
    public String getAPIEndPoint() {
        return "/location";
    }

    @Override
    public String getDocumentType() {
        return "location";
    }

    @Override
    public void onSuccessResponse(JSONObject response) {

        ArrayList<Location> locations = new ArrayList<>();

        // ResponseOnSubscribe is called on the I/O executor with this source and the response.
        // ResponseMapper.toResult filters the result, LocationResponseFlatMapper transforms it and
        // LocationResponseConsumer handles each item. Because of subscribeOn, the method returns
        // before processing ends, and errors are only printed.
        ResponseOnSubscribe responseOnSubscribe = new ResponseOnSubscribe(this, response);
        new ObservableFromCallable<>(responseOnSubscribe).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).filter(ResponseMapper.toResult).doOnNext(new Consumer<ArrayList<Location>>() {
            @Override
            public void accept(ArrayList<Location> locationList) {

            }
        }).map(new LocationResponseFlatMapper(this)).doOnNext(new LocationResponseConsumer(this)).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) Throwable::printStackTrace);
    }

    private Collection<? extends LocationSectionMapping> prepareLinkLocationSectionMappingData(ArrayList<Location> locations) {
        // Maps each location to section mappings with LocationSectionMapper and reduces them with
        // SectionMappingFactory.create, blocking until done. The raw Collection cast is unchecked.
        return (Collection) BundleUtils.blockingGet(BundleUtils.fromIterable(locations, "source is null", locations).map(LocationSectionMapper.toSectionMappings).reduce(SectionMappingFactory.create));
    }
}
