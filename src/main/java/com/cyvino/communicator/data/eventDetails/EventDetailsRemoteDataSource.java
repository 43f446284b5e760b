/*
 * Fetches event records from the "/event" API endpoint and stores them as "eventDetails" documents
 * using BaseRemoteDataSource. The bulk path saves the progress callbacks and calls makeAPIRequest.
 * It supplies the request body through getInputParameters and getSortParameters and handles the
 * response in onSuccessResponse, which parses the "data" array and inserts it.
 * getSingleEventDetailsData builds its own ApiRequest for one event. It reports the parsed list,
 * or null on any reported failure, through OnEventDetailsDownloadCallback.
 */
package com.cyvino.communicator.data.eventDetails;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsRemoteDataSource extends BaseRemoteDataSource implements EventDetailsDataSource {

    @Override
    public String getDocumentType() {
        return "eventDetails";
    }

    @Override
    public String getAPIEndPoint() {
        return "/event";
    }

    @Override
    public Observable<List<EventDetails>> getEventDetails(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The callbacks go into the inherited field before the request starts. A later call
        // replaces them, so overlapping calls share the last callbacks set.
        this.mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        // The event id and an empty criteria string are handed to the base class request.
        return makeAPIRequest(eventId, "");
    }

    @Override
    public void getEventDetails(Context context, LoadEventDetailsCallbacks loadEventDetailsCallbacks) {

    }

    @Override
    public void getEventDetailsString(Context context, LoadEventDetailsCallbacksForString loadEventDetailsCallbacks) {

    }

    @Override
    public void getEvents(Context context, LoadEventsCallbacks loadEventsCallbacks) {

    }


    @Override
    public void updateEventDetails(EventDetails eventDetails, UpdateEventCallbacks updateEventCallbacks) {

    }

    @Override
    public void onSuccessResponse(JSONObject parsedData) {
        // optJSONArray returns null when "data" is absent or is not an array.
        ArrayList<EventDetails> eventDetailsArrayList = parseJson(parsedData.optJSONArray("data"), EventDetails.class);
        // The insert is fire-and-forget on the io executor: the returned keys are ignored, errors
        // are only logged, and this method returns before the insert finishes.
        insertMainTableData(eventDetailsArrayList).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(keys -> { }, Throwable::printStackTrace);
    }

    @Override
    public JSONObject getInputParameters(String updatedOn, String criteria) {
        JSONObject inputParameters = new JSONObject();
        try {
            // Paging starts at 0, and updated_on is passed through as given. The flags are sent as
            // the strings "1" and "0". get_all_modes is "0" here, while the single-event request
            // sends "1".
            inputParameters.put("start", 0);
            inputParameters.put("updated_on", updatedOn);
            inputParameters.put("is_third_party_api", "1");
            inputParameters.put("show_hierarchy", "0");
            inputParameters.put("sort", getSortParameters());
            inputParameters.put("get_all_modes", "0");
        } catch (JSONException e) {
            // A JSONException is only logged, and the keys put before it stay in the returned
            // object.
            e.printStackTrace();
        }
        return inputParameters;
    }

    @Override
    public JSONArray getSortParameters() {
        // The sort is an array with one entry, {"colId":"event_name","sort":"asc"}, which orders
        // by event name ascending.
        JSONArray sortParam = new JSONArray();
        JSONObject jsonObjectName = new JSONObject();
        try {
            jsonObjectName.put("colId", "event_name");
            jsonObjectName.put("sort", "asc");
            sortParam.put(jsonObjectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortParam;
    }

    public interface OnEventDetailsDownloadCallback {
        /**
         * Receives the parsed list on success, or null when the status, the insert or the request
         * fails.
         */
        void onEventDetailsDownloaded(ArrayList<EventDetails> eventDetailsList);
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    public void getSingleEventDetailsData(String eventId, final OnEventDetailsDownloadCallback onEventDetailsDownloadCallback) {
        try {

            HashMap<String, String> inputParameters = new HashMap<>();
            JSONObject dataJsonObject = new JSONObject();
            // The body sends the whole data object as one string under the "data" key, holding _id
            // and get_all_modes "1".
            dataJsonObject.put("_id", eventId);
            dataJsonObject.put("get_all_modes", "1");

            inputParameters.put("data", dataJsonObject.toString());

            // The endpoint matches getAPIEndPoint, but this request is built directly, without
            // makeAPIRequest.
            final ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/event", inputParameters);
            builder.callback = new RequestCallback() {
                @Override
                @SuppressLint("LongLogTag")
                public void success(JSONObject response) {
                    String data = response.toString();
                    // optInt gives 0 when status_code is missing, so a body without it takes the
                    // else branch and reports null.
                    int statusCode = response.optInt("status_code");

                    if (statusCode == 200) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("data");
                            final ArrayList<EventDetails> eventDetailsList = parseJson(jsonArray, EventDetails.class);
                            // The parsed list is inserted on the io executor and observed on the
                            // main thread, so the download callback runs on the main thread.
                            insertMainTableData(eventDetailsList).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).
                                    observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<List<String>>() {
                                @Override
                                public void onSuccess(List<String> list) {
                                    // The callback gets the parsed list, not the inserted keys
                                    // that the insert Single emits.
                                    onEventDetailsDownloadCallback.onEventDetailsDownloaded(eventDetailsList);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    onEventDetailsDownloadCallback.onEventDetailsDownloaded(null);
                                }
                            });
                        } catch (Exception ex) {
                            // An exception thrown while parsing or subscribing is only logged, and
                            // the download callback is not called.
                            ex.printStackTrace();
                        }
                    } else {
                        onEventDetailsDownloadCallback.onEventDetailsDownloaded(null);
                    }
                }

                @Override
                public void failure(Throwable e, String message) {
                    // A transport failure reports null, the same signal as a non-200 status.
                    onEventDetailsDownloadCallback.onEventDetailsDownloaded(null);
                }
            };
            ApiRequest request = builder.build();
            request.execute();
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are logged without calling
            // the callback.
            e.printStackTrace();
        }

    }

}
