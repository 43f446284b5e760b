/*
 * Builds the server request pieces for sections and handles the replies. The overridden getters
 * supply the endpoint, the field list, the facility and module filter, and the sort order for
 * section requests. getSections passes only the page id on to the inherited makeAPIRequest.
 * onSuccessResponse runs its processing on the IO executor and then deletes the location-section
 * mappings of the section ids it returns. getLinkedSectionList is a separate request that reports
 * de-duplicated section ids for a set of locations through a callback.
 */
package com.cyvino.communicator.data.sections;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.main.features.sections.SectionDeleteMapper;
import app.core.main.features.sections.LocationSectionMapper;
import app.core.main.features.sections.SectionsResponseCallable;
import app.core.main.features.sections.SectionsListMapper;
import app.core.main.features.sections.SectionsToListMapper;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.cyvino.communicator.data.sections.models.Section;
import com.couchbase.lite.Expression;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.SelectResult;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionRemoteDataSource extends BaseRemoteDataSource implements SectionDataSource {

    private static final String TAG = SectionRemoteDataSource.class.getSimpleName();

    @Override
    public JSONArray getFieldsParameters() {
        // account_id is left out, so every other Section field name is sent, each as one {"name":
        // field} object, in the order getFieldNames returns them.
        ArrayList<String> exclusions = new ArrayList<>();
        exclusions.add("account_id");

        //Create json array of fields for api parameter
        JSONArray fields = new JSONArray();
        for (String field : ActivityUtils.getFieldNames(Section.class, exclusions)) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is added even if put failed, so the array always has one entry per field
            // name.
            fields.put(object);
        }
        return fields;
    }

    @Override
    public JSONArray getFilterParameters() {
        // The result is [{"facility_filter":[{"facility_id": selected facility}]}, module filter];
        // if anything throws, the entries added so far are returned, which may be an empty array.
        JSONArray filter = new JSONArray();
        try {
            JSONObject facilityFilterValue = new JSONObject();
            JSONArray facilityFilterField = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("facility_id", getSelectedFacility());
            facilityFilterField.put(json);
            facilityFilterValue.put("facility_filter", facilityFilterField);
            filter.put(facilityFilterValue);
            filter.put(getModuleFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Makes one request to /getLinkedSections and ends with exactly one of onDataLoaded or
     * onDataNotAvailable, unless the JSON body cannot be built.
     */
    public void getLinkedSectionList(List<FieldOption> locationList, String moduleName, final SectionDataSource.LoadSectionIdCallbacks loadSectionIdCallbacks) {
        JSONObject objParent = new JSONObject();
        try {
            JSONArray locationArray = new JSONArray();
            for (FieldOption option : locationList) {
                locationArray.put(option.getKey());
            }

            JSONObject object = new JSONObject();
            object.put("module_name", moduleName);
            JSONArray array = new JSONArray();
            array.put(object);

            JSONObject object2 = new JSONObject();
            object2.put("module_filter", array);
            JSONArray array2 = new JSONArray();
            array2.put(object2);

            // For locations L1 and L2 and module M the body is
            // {"location_id":["L1","L2"],"filter":[{"module_filter":[{"module_name":"M"}]}]}, sent
            // as a string under the "data" parameter.
            objParent.put("location_id", locationArray);
            objParent.put("filter", array2);

            HashMap params = new HashMap<>();
            params.put("data", objParent.toString());

            ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder(0, "/getLinkedSections", params);

            requestBuilder.callback = new RequestCallback() {
                @Override
                public void success(JSONObject response) {

                    // optInt gives 0 when status_code is missing, so such a response is reported
                    // as not available.
                    if (response.optInt("status_code") == 200) {
                        // The LinkedHashSet drops repeats but keeps first-seen order: with data
                        // {"L1":[s1,s2],"L2":[s2,s3]} the result is [s1,s2,s3], de-duplicated
                        // after each id is decrypted.
                        Set<String> sectionIDSet = new LinkedHashSet<>();
                        JSONObject dataObj = response.optJSONObject("data");
                        // Locations are read in request order, each by its key in the data object,
                        // so the result order follows locationList.
                        for (int i = 0; i < locationArray.length(); i++) {
                            JSONArray sectionArray = dataObj.optJSONArray(locationArray.optString(i));
                            for (int j = 0; j < sectionArray.length(); j++) {
                                sectionIDSet.add(StringSanitizer.decrypt(sectionArray.optJSONObject(j).optString("section_id")));
                            }
                        }

                        ArrayList<String> sectionIDList = new ArrayList<>();
                        sectionIDList.addAll(sectionIDSet);
                        loadSectionIdCallbacks.onDataLoaded(sectionIDList);
                    } else {
                        loadSectionIdCallbacks.onDataNotAvailable();
                    }
                }

                @Override
                public void failure(Throwable t, String errorMessage) {
                    // A transport failure is handled the same way as a non-200 status.
                    loadSectionIdCallbacks.onDataNotAvailable();
                }
            };

            ApiRequest request = requestBuilder.build();
            request.execute();

        } catch (JSONException e) {
            // If the body cannot be built, the exception is printed, no request is sent and no
            // callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public Observable<List<Section>> getSections(String pageId, ArrayList<String> fieldValues, ArrayList<String> filterValues, Expression
            activityExpression, Expression reportCriteriaExpression, LoadDataProgressCallbacks
                                                loadDataProgressCallbacks) {
        // The callbacks are stored before makeAPIRequest runs, so they are in place for it;
        // fields, filter values and both expressions are not used by this source.
        this.mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(pageId, "");
    }

    @Override
    public String getAPIEndPoint() {
        return "/section";
    }

    @Override
    public String getDocumentType() {
        return Section.DOCUMENT_TYPE;
    }

    @Override
    public JSONArray getSortParameters() {
        // Sorts by the id column, ascending.
        JSONArray sortArray = new JSONArray();
        JSONObject sort = new JSONObject();
        try {
            sort.put("colId", "id");
            sort.put("sort", "asc");
            sortArray.put(sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    @Override
    public void onSuccessResponse(JSONObject responseJsonObject) {
        // Returns at once: the callable runs on the IO executor, the filter may stop the list,
        // SectionDeleteMapper turns the sections into a list of ids, and those ids drive the
        // deletion below.
        new ObservableFromCallable<>(new SectionsResponseCallable(this, responseJsonObject))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(SectionsListMapper.INSTANCE)
                .doOnNext(new Consumer<ArrayList<Section>>() {
                    @Override
                    public void accept(ArrayList<Section> sections) throws Exception {
                    }
                })
                .map(new SectionDeleteMapper(SectionRemoteDataSource.this))
                .doOnNext(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> mappingIdsToBeDeleted) throws Exception {
                        // The expression combines the LocationSectionMapping document type with
                        // documentType equal to "locationParent" and is passed to deleteMappings
                        // together with the section_id property.
                        Expression locationParentExpression = Expression.property("documentType").equalTo(Expression.string("locationParent"));
                        PropertyExpression documentTypeProperty = Expression.property("documentType");
                        Expression idExpression = BundleUtils.combineDocumentType(LocationSectionMapping.DOCUMENT_TYPE, documentTypeProperty, locationParentExpression);
                        // The cast needs SectionDeleteMapper to return an ArrayList; any other
                        // List type throws here and ends up in the error handler.
                        deleteMappings((ArrayList<String>) mappingIdsToBeDeleted, idExpression, Expression.property("section_id"));
                    }
                })
                .subscribe(ids -> { }, Throwable::printStackTrace);
    }

    @Override
    public Single<ArrayList<Section>> getSections(Expression activityExpression, SelectResult... arrays) {
        return null;
    }

    private Collection<? extends LocationSectionMapping> prepareLinkLocationSectionMappingData(ArrayList<Section>
                                                                                                               sectionList) {
        // blockingGet holds the calling thread until every section is mapped and the results are
        // reduced into one collection.
        return (Collection) BundleUtils.blockingGet(BundleUtils.fromIterable(sectionList, "source is null", sectionList)
                .map(LocationSectionMapper.INSTANCE)
                .reduce(SectionsToListMapper.INSTANCE));
    }
}
