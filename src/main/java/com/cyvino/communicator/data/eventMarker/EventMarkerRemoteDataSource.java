/*
 * Fetches event markers for the selected facility from the server and stores them locally, and
 * separately fetches the currently activated marker and keeps it in the Couchbase Lite database
 * and in Pref. getEventMarkers starts makeAPIRequest after setting the progress callbacks, and the
 * overrides below supply the endpoint, document type and filter, fields and sort parameters.
 * onSuccessResponse turns a reply into EventMarker lists on the IO executor through an RxJava
 * chain. getActivatedMarker posts its own body from getDataJsonObject; its success handler clears
 * every stored activated-marker document, saves each marker in the reply, and copies the last
 * one's name, key and id into Pref.
 */
package com.cyvino.communicator.data.eventMarker;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import c.a.a.f.i.FacilityMapper;
import c.a.a.f.i.FacilityMappingLoader;
import c.a.a.f.i.FacilityMappingObserver;
import c.a.a.f.i.IdExtractor;
import c.a.a.f.i.ParseResponseSource;
import c.a.a.f.i.SortMapper;
import c.a.a.f.i.ToListCollector;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMarkerRemoteDataSource extends BaseRemoteDataSource implements EventMarkerDataSource {

    private static final String TAG = "EventMarkerRemoteDataSource";

    /**
     * Queries the ids of all documents whose documentType is activatedEventMarker and deletes each
     * one. A document is fetched again before deleting, and the null check skips an id whose
     * document can no longer be read. If the query itself throws, the exception is printed and
     * nothing is deleted.
     */
    @SuppressLint("CheckResult")
    private void deletePreviousActivatedMarker() {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            Expression typeExpression =
                    Expression.property("documentType").equalTo(Expression.string("activatedEventMarker"));
            Query query = BundleUtils.fromDatabaseWhere(database, QueryBuilder.select(SelectResult.expression(Meta.id)),
                    typeExpression);
            ResultSet resultSet = query.execute();
            // The stream is subscribed on the calling thread with no scheduler, so every deletion
            // finishes before this method returns. parseActivatedMarkerResponse depends on that
            // order, because it saves the new markers right after this call. Each result row is
            // mapped by IdExtractor to the String used as the document id.
            Observable.fromIterable(resultSet).
                    map(IdExtractor.INSTANCE).
                    subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String documentId) throws CouchbaseLiteException {
                            Document document = database.getDocument(documentId);
                            if (document != null)
                                database.delete(document);
                        }
                    });

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDocumentType() {
        return "eventMarker";
    }

    @Override
    public String getAPIEndPoint() {
        return "/eventMarker";
    }

    /**
     * Builds the body of the activated-marker request. It has one filter entry holding a one-item
     * facility_filter with the selected facility id and a one-item event_filter with the selected
     * event id passed through StringSanitizer.decrypt. It also has twelve fixed field names and
     * status "1". For facility F the result is
     * {"filter":[{"facility_filter":[{"facility_id":F}],"event_filter":[{"event_id":...}]}],"fields":["id",...,"status"],"status":"1"}.
     * If a put throws, the exception is printed and the partly filled object is returned.
     */
    private JSONObject getDataJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject facilityObject = new JSONObject();
            facilityObject.put("facility_id", Pref.getInstance().getSelectedFacilityID());
            JSONArray facilityArray = new JSONArray();
            facilityArray.put(facilityObject);

            JSONObject eventObject = new JSONObject();
            eventObject.put("event_id", StringSanitizer.decrypt(Pref.getInstance().getSelectedEventID()));

            JSONArray eventArray = new JSONArray();
            eventArray.put(eventObject);

            JSONObject filterObject = new JSONObject();
            filterObject.put("facility_filter", facilityArray);
            filterObject.put("event_filter", eventArray);
            JSONArray filterJsonArray = new JSONArray();
            filterJsonArray.put(filterObject);
            JSONArray fieldsJsonArray = new JSONArray();
            fieldsJsonArray.put("id");
            fieldsJsonArray.put("marker_id");
            fieldsJsonArray.put("event_id");
            fieldsJsonArray.put("facility_id");
            fieldsJsonArray.put("marker_name");
            fieldsJsonArray.put("marker_order");
            fieldsJsonArray.put("event_type_id");
            fieldsJsonArray.put("event_mode");
            fieldsJsonArray.put("start_time");
            fieldsJsonArray.put("end_time");
            fieldsJsonArray.put("activation_time");
            fieldsJsonArray.put("status");

            jsonObject.put("filter", filterJsonArray);
            jsonObject.put("fields", fieldsJsonArray);
            jsonObject.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Filters on the facility alone, giving [{"facility_filter":[{"facility_id":<selected>}]}].
     * Unlike getDataJsonObject, it reads the id from getSelectedFacility and adds no event filter.
     */
    @Override
    public JSONArray getFilterParameters() {
        JSONArray filterArray = new JSONArray();
        try {
            JSONObject facilityObject = new JSONObject();
            JSONArray facilityArray = new JSONArray();
            JSONObject objects = new JSONObject();
            objects.put("facility_id", getSelectedFacility());
            facilityArray.put(objects);
            facilityObject.put("facility_filter", facilityArray);
            filterArray.put(facilityObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterArray;
    }

    /**
     * Requests each field name that ActivityUtils.getFieldNames reports for EventMarker, leaving
     * out account_id, with each name wrapped as {"name": field}. facility_id is then appended
     * after the model's fields.
     */
    @Override
    public JSONArray getFieldsParameters() {
        ArrayList<String> ignorableFields = new ArrayList<>();
        ignorableFields.add("account_id");
        JSONArray fields = new JSONArray();
        for (String fieldName : ActivityUtils.getFieldNames(EventMarker.class, ignorableFields)) {
            JSONObject field = new JSONObject();
            try {
                field.put("name", fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fields.put(field);
        }
        try {
            fields.put(new JSONObject().put("name", "facility_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * Asks the server for ascending order by id, as [{"colId":"id","sort":"asc"}].
     */
    @Override
    public JSONArray getSortParameters() {
        JSONArray sortArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("colId", "id");
            jsonObject.put("sort", "asc");
            sortArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    /**
     * ParseResponseSource is run as a callable on the IO executor to produce an ArrayList of
     * EventMarker from the reply, and any list that SortMapper's filter rejects is dropped. The
     * mappings from prepareFacilityMappingData are collected for each list, the list is passed
     * through FacilityMappingLoader, and FacilityMappingObserver then receives the collected
     * mappings. The subscriber ignores emitted values and only prints errors, so nothing here
     * reports completion to a caller.
     */
    @Override
    public void onSuccessResponse(JSONObject jsonObject) {
        ArrayList<EventMarkerFacilityMapping> eventMarkerArrayList = new ArrayList<>();
        ParseResponseSource source = new ParseResponseSource(this, jsonObject);
        Observable<ArrayList<EventMarker>> flowableEvents =
                new ObservableFromCallable<>(source).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).filter(SortMapper.INSTANCE);
        // Both doOnNext steps share eventMarkerArrayList. For a given emission, the mappings are
        // added before FacilityMappingObserver sees the list.
        flowableEvents
                .doOnNext((Consumer<ArrayList<EventMarker>>) facilities -> eventMarkerArrayList.addAll(prepareFacilityMappingData(facilities)))
                .map(new FacilityMappingLoader(this))
                .doOnNext(new FacilityMappingObserver(this, eventMarkerArrayList)).subscribe(markers -> { }, Throwable::printStackTrace);
    }

    /**
     * Sets the inherited progress-callback field before starting the request, so the instance
     * holds whichever callbacks came with the latest call. dirPath is passed to makeAPIRequest
     * with an empty second argument.
     */
    @Override
    public Observable<List<EventMarker>> getEventMarkers(String dirPath,
                                                            LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        return makeAPIRequest(dirPath, "");
    }

    /**
     * Wraps the array's JSON text in a Reader so Jackson can stream it element by element.
     * getBytes encodes with the platform default charset.
     */
    private static Reader getJSONArrayReader(JSONArray jsonElements) {
        return new InputStreamReader(new ByteArrayInputStream(jsonElements.toString().getBytes()));

    }

    // Replaces the stored activated markers with the ones in the response and returns the last one read.
    private ActivatedEventMarker parseActivatedMarkerResponse(JSONArray jsonArray) {
        // With an empty array, the old documents are still removed, nothing is saved and null is
        // returned.
        deletePreviousActivatedMarker();
        Reader jsonReader = getJSONArrayReader(jsonArray);
        Database database = CouchDataBaseManager.getInstance().getDatabase();

        JsonParser singleMarker = null;
        ActivatedEventMarker eventMarker = null;
        try {
            JsonFactory jsonFactory = new JsonFactory();
            singleMarker = jsonFactory.createParser(jsonReader);
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown properties are ignored and empty strings are read as null objects, so extra
            // or blank server fields do not stop the stream.
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            singleMarker.setCodec(objectMapper);
            // Consumes the opening START_ARRAY token. Each loop pass then moves to the next
            // object's start and reads one marker, until END_ARRAY is reached.
            singleMarker.nextToken();
            while (singleMarker.nextToken() != JsonToken.END_ARRAY) {
                eventMarker = singleMarker.readValueAs(ActivatedEventMarker.class);
                // The marker is converted back into a plain map, so its Jackson-serialised
                // properties become the document body, saved under getDocumentId().
                HashMap<String, Object> modelData = objectMapper.convertValue(eventMarker, HashMap.class);
                try {
                    MutableDocument mutableDocument = new MutableDocument(eventMarker.getDocumentId());
                    mutableDocument.setData(modelData);
                    database.save(mutableDocument);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            // An IOException stops the reading. Markers already saved stay in the database, and
            // the last one parsed before the error is returned.
            e.printStackTrace();
        }
        return eventMarker;
    }

    /**
     * Maps each EventMarker with FacilityMapper and reduces the results with ToListCollector, then
     * blocks the calling thread until the list is available. When reached from onSuccessResponse,
     * that thread is the IO executor.
     */
    private ArrayList<EventMarkerFacilityMapping> prepareFacilityMappingData(ArrayList<EventMarker> facilityArrayList) {
        return BundleUtils.blockingGet(BundleUtils.fromIterable
                (facilityArrayList, "source is null", facilityArrayList).map(FacilityMapper.INSTANCE).reduce(ToListCollector.INSTANCE));
    }

    @Override
    public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

    }

    /**
     * Sends getDataJsonObject as a string under the key "data" to
     * /AccountLinkedEventMarker/getEventMarkers. A transport failure is reported as
     * onDataNotAvailable, and a reply whose status_code is not 200 is reported as onErrorOccurred.
     */
    @Override
    public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {

        HashMap<String, String> data = new HashMap<>();
        data.put("data", getDataJsonObject().toString());

        ApiRequest.ApiRequestBuilder apiRequest = new ApiRequest.ApiRequestBuilder(1,
                "/AccountLinkedEventMarker/getEventMarkers", data);

        RequestCallback responseCallback = new RequestCallback() {

            @Override
            public void success(JSONObject result) {
                // optInt yields 0 for a missing or non-numeric status_code, and 0 takes the error
                // branch.
                int statusCode = result.optInt("status_code");
                if (statusCode == 200) {
                    try {
                        // On a 200 reply without a "data" array, the JSONException is printed
                        // and onErrorOccurred is called.
                        JSONArray eventMarkerArray = result.getJSONArray("data");
                        ActivatedEventMarker eventMarker = parseActivatedMarkerResponse(eventMarkerArray);
                        // Null means the data array was empty or parsing stopped before any marker
                        // was read. In that case the stored name, key and id are set to empty
                        // strings, and onDataLoaded still receives null.
                        if (eventMarker != null) {
                            Pref.getInstance().setActivatedEventMarkerName(eventMarker.getMarkerName());
                            Pref.getInstance().setActivatedEventMarker(eventMarker.getKey());
                            Pref.getInstance().setActivatedEventMarkerId(eventMarker.getId());
                        } else {
                            Pref.getInstance().setActivatedEventMarkerName("");
                            Pref.getInstance().setActivatedEventMarker("");
                            Pref.getInstance().setActivatedEventMarkerId("");
                        }
                        loadActivatedMarkerCallbacks.onDataLoaded(eventMarker);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadActivatedMarkerCallbacks.onErrorOccurred();
                    }

                } else {
                    loadActivatedMarkerCallbacks.onErrorOccurred();
                }
            }

            @Override
            public void failure(Throwable error, String message) {
                loadActivatedMarkerCallbacks.onDataNotAvailable();
            }

        };

        apiRequest.callback = responseCallback;
        apiRequest.build().execute();
    }

    @Override
    public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

    }

    @Override
    public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String dirPath,
                                                                                         LoadDataProgressCallbacks
                                                                                                 mLoadDataProgressCallbacks) {
        return null;
    }

}
