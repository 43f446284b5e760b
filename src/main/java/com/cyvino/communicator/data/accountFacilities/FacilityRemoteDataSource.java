/*
 * Fetches facilities from the getFacilityWithModules endpoint through ApiRequest and reports the
 * result through LoadFacilityCallbacks. The response body's status_code is checked, and the "data"
 * array is re-serialized and streamed through Jackson into Facility objects. The newest list is
 * kept in mFacilityArrayList. A transport failure maps to onDataNotAvailable, and a non-200
 * status_code or an unusable "data" value maps to onErrorOccurred.
 */
package com.cyvino.communicator.data.accountFacilities;

import android.content.Context;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.google.gson.JsonObject;

import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilityRemoteDataSource implements FacilityDataSource {

    private static final String TAG = FacilityRemoteDataSource.class.getSimpleName();

    private ArrayList<Facility> mFacilityArrayList = new ArrayList<>();

    /**
     * Turns the org.json array back into text and bytes in the default charset, so Jackson can
     * re-parse it as a stream.
     */
    public static Reader getReader(JSONArray response) {
        return new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes()));
    }

    /**
     * Reads token by token: the first nextToken consumes START_ARRAY, and each loop step advances
     * to the next object and binds it. For "[]", the second token is END_ARRAY, so an empty list
     * is returned. An IOException partway through is only logged, and the objects read so far are
     * returned.
     */
    private ArrayList<Facility> parseJsonFromResponse(JSONArray response) {
        ArrayList<Facility> facilityArrayList = new ArrayList<>();

        Reader reader = getReader(response);

        JsonParser jsonParser;
        try {
            jsonParser = (new JsonFactory()).createParser(reader);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            // An empty string where a property expects an object is bound as null instead of
            // failing.
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jsonParser.setCodec(objectMapper);

            jsonParser.nextToken();
            // Keep reading objects until the end of the array
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // read the object out of the JSON input
                facilityArrayList.add(jsonParser.readValueAs(Facility.class));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return facilityArrayList;
    }

    @Override
    public void getFacilities(Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {

        JsonObject parameters = new JsonObject();
        // The module ids are sent as one comma-separated string value, not as an array.
        parameters.addProperty("modules", "1,5,7,8");
        parameters.addProperty("return_modules", "no");

        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "https://app.example/facility/getFacilityWithModules", parameters);

        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject message) {
                // optInt returns 0 when status_code is missing, so a body without it takes the
                // onErrorOccurred branch.
                int responseCode = message.optInt("status_code");
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // api calling success
                    try {
                        // getJSONArray throws when "data" is absent or is not an array, which
                        // leads to onErrorOccurred.
                        JSONArray jsonArray = message.getJSONArray("data");
                        // The field is replaced with a new list on each success rather than
                        // appended to, and that same list instance is handed to the caller.
                        mFacilityArrayList = parseJsonFromResponse(jsonArray);
                        loadFacilityCallbacks.onDataLoaded(mFacilityArrayList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadFacilityCallbacks.onErrorOccurred();
                    }

                } else {
                    loadFacilityCallbacks.onErrorOccurred();
                }
            }

            @Override
            public void failure(Throwable throwable, String errorMsg) {
                // The throwable and errorMsg are dropped; the caller receives only
                // onDataNotAvailable.
                loadFacilityCallbacks.onDataNotAvailable();
            }
        };

        builder.build().execute();
    }

    /**
     * Empty, so this source never answers a selected-facility request.
     */
    @Override
    public void getSelectedFacilities(Context context, LoadFacilityCallbacks loadFacilityCallbacks) {

    }

    @Override
    public Observable<List<Facility>> getFacilities(String filePath) {
        return null;
    }
}
