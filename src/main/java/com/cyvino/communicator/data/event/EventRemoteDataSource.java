/*
 * Fetches event forms from the server's /event path and hands them to a LoadEventCallbacks
 * listener. getEvents builds a JSON filter-and-sort body from the user's facilities, a fixed
 * status and the app's list mode, while getSingleEventData filters on one id; both send that JSON
 * text as the single "data" parameter. Each success callback checks status_code, takes the "data"
 * array and converts it with parseLoadEventsResponse into EventForm objects. Transport failure
 * maps to onDataNotAvailable, and a bad status or a missing data array maps to onErrorOccurred.
 */
package com.cyvino.communicator.data.event;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.event.models.EventForm;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRemoteDataSource implements EventDataSource {
    public static final String COMMON_247_MODE = "COMMON_247_MODE";
    public static final String COMMON_EVENT_MODE = "COMMON_EVENT_MODE";
    private static final String TAG = "EventRemoteDataSource";
    /**
     * Holds the list from the most recent successful response of either method; each success
     * replaces it and passes that same list to the listener.
     */
    private ArrayList<EventForm> mEventsArrayList = new ArrayList<>();


    /**
     * Turns the org.json array back into text so Jackson's streaming parser can read it; both
     * conversions use the platform default charset.
     */
    private static Reader getJSONArrayReader(JSONArray listObjects) {
        String jsonData = listObjects.toString();

        return new InputStreamReader(new ByteArrayInputStream(jsonData.getBytes()));

    }


    /**
     * Maps each array element to an EventForm and keeps server order. An empty array yields an
     * empty list, and if Jackson throws partway, the exception is printed and the elements parsed
     * so far are still returned.
     */
    private ArrayList<EventForm> parseLoadEventsResponse(JSONArray data) {

        ArrayList<EventForm> eventList = new ArrayList<>();
        Reader reader = getJSONArrayReader(data);
        try {
            JsonFactory factory = new JsonFactory();
            JsonParser parser = factory.createParser(reader);
            ObjectMapper mapper = new ObjectMapper();
            // Keys with no declared property are not an error, since EventForm's any-setter
            // collects them, and an empty string where an object is expected becomes null.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            parser.setCodec(mapper);
            JsonToken nextToken = parser.nextToken(); // skip the array start
            // Each nextToken lands on an element's start token, and readValueAs reads the whole
            // element, leaving the parser on its closing token. The next call then reaches the
            // following element or END_ARRAY. A JSON null element is added as null.
            while (parser.nextToken() != JsonToken.END_ARRAY) {

                EventForm obj = parser.readValueAs(EventForm.class);
                eventList.add(obj);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return eventList;
    }

    @Override
    public void getEvents(final LoadEventCallbacks loadEventCallbacks) {
        HashMap<String, String> params = new HashMap<>();

        try {
            JSONArray facilityFilterJsonArray = new JSONArray();
            if (MyApplication.instance.isTrackpad()) {
                // Because no scheduler is given, fromIterable emits synchronously inside
                // subscribe(), so the array is full before it joins the filter below; an empty
                // facility list leaves the facility filter empty.
                Observable.fromIterable(PersistUserData.getInstance().getUserRTLFacilities()).
                        doOnNext(new Consumer<Facility>() {
                            @Override
                            public void accept(Facility parsedResponse) throws JSONException {

                                JSONObject facility_obj = new JSONObject();

                                facility_obj.put("facility_id", parsedResponse.getId());
                                facilityFilterJsonArray.put(facility_obj);

                            }
                        }).subscribe();

            } else {
                JSONObject facility_obj = new JSONObject();
                // The selected device facility is used when it is non-null and non-empty;
                // otherwise the one saved in Pref is sent, with no emptiness check.
                if (!TextUtils.isEmpty(PersistUserData.getInstance().getSelectedDeviceFacilityID())) {
                    facility_obj.put("facility_id", PersistUserData.getInstance().getSelectedDeviceFacilityID());
                    facilityFilterJsonArray.put(facility_obj);
                } else {
                    facility_obj.put("facility_id", Pref.getInstance().getSelectedFacilityID());
                    facilityFilterJsonArray.put(facility_obj);
                }

            }

            JSONObject status_filter_json_obj = new JSONObject();
            status_filter_json_obj.put("status_id", "1");

            JSONArray status_filter_json_array = new JSONArray();
            status_filter_json_array.put(status_filter_json_obj);

            // combine the two filters:
            JSONObject eventsFilters = new JSONObject();

            eventsFilters.put("facility_filter", facilityFilterJsonArray);// add the facility filter

            eventsFilters.put("status_filter", status_filter_json_array);// add the status filter

            JSONArray filter_json_array = new JSONArray();
            filter_json_array.put(eventsFilters);

            JSONObject sortOrder = new JSONObject();
            sortOrder.put("sort", "desc");
            sortOrder.put("colId", "start_time");

            JSONArray sort_json_array = new JSONArray();
            sort_json_array.put(sortOrder);


            // For a trackpad user with facilities f1 and f2 and list mode 1, the body is
            // {"filter":[{"facility_filter":[{"facility_id":"f1"},{"facility_id":"f2"}],"status_filter":[{"status_id":"1"}]}],"sort":[{"sort":"desc","colId":"start_time"}],"event_mode":"1"},
            // with key order left to JSONObject.
            JSONObject filter_sort_json_array = new JSONObject();
            filter_sort_json_array.put("filter", filter_json_array);
            filter_sort_json_array.put("sort", sort_json_array);

            // List mode 2 asks for all modes, mode 1 sets the event_mode flag, and any other value
            // sends neither key.
            if (AppConfig.getInstance().getListMode() == 2)
            {
                filter_sort_json_array.put("get_all_modes", "1");

            }
            else if(AppConfig.getInstance().getListMode() == 1)
            {
                filter_sort_json_array.put("event_mode", "1");

            }

            params.put("data", filter_sort_json_array.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlPath = "/event";
        String urlParams = urlPath + params;
        ApiRequest.ApiRequestBuilder rb = new ApiRequest.ApiRequestBuilder(1, urlPath, params);
        // Each response triggers exactly one listener method: not-available on transport failure,
        // loaded on status 200 with a data array, and error otherwise.
        rb.callback = new RequestCallback() {
            @Override
            public void failure(Throwable error, String errorMessage) {

                loadEventCallbacks.onDataNotAvailable();

            }


            @SuppressLint("LongLogTag")
            @Override
            public void success(JSONObject responseObject) {
                // optInt gives 0 when status_code is missing or not numeric, so that case falls to
                // the error branch.
                int status_code = responseObject.optInt("status_code");

                if (status_code == 200) {

                    try {

                        // getJSONArray throws when data is absent or not an array, and that is
                        // reported as onErrorOccurred rather than as an empty list.
                        JSONArray resposeDataJsonArray = responseObject.getJSONArray("data");

                        mEventsArrayList = parseLoadEventsResponse(resposeDataJsonArray);

                        loadEventCallbacks.onDataLoaded(mEventsArrayList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadEventCallbacks.onErrorOccurred();
                    }

                } else {

                    loadEventCallbacks.onErrorOccurred();
                }


            }
        };
        rb.build().execute();
    }

    /**
     * Requests events whose _id equals aEventId, with no facility, status, sort or mode keys; for
     * id "e7" the data parameter is {"_id":"e7"}.
     */
    public void getSingleEventData(String aEventId, final LoadEventCallbacks loadEventCallbacks) {

        try {
            HashMap<String, String> params = new HashMap<>();
            JSONObject eventsFilters = new JSONObject();
            eventsFilters.put("_id", aEventId);

            params.put("data", eventsFilters.toString());

            String urlPath = "/event";
            String urlParams = urlPath + params;
            ApiRequest.ApiRequestBuilder rb = new ApiRequest.ApiRequestBuilder(1, urlPath, params);
            rb.callback = new RequestCallback() {
                @Override
                public void failure(Throwable error, String errorMessage) {

                    loadEventCallbacks.onDataNotAvailable();

                }


                @SuppressLint("LongLogTag")
                @Override
                public void success(JSONObject responseObject) {
                    int status_code = responseObject.optInt("status_code");

                    // Unlike getEvents, a 403 status is also parsed as data, so a 403 reply still
                    // needs a data array or it is reported as an error.
                    if (status_code == 200 || status_code == 403) {

                        try {

                            JSONArray resposeDataJsonArray = responseObject.getJSONArray("data");

                            mEventsArrayList = parseLoadEventsResponse(resposeDataJsonArray);

                            loadEventCallbacks.onDataLoaded(mEventsArrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadEventCallbacks.onErrorOccurred();
                        }

                    } else {

                        loadEventCallbacks.onErrorOccurred();
                    }


                }
            };
            rb.build().execute();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
