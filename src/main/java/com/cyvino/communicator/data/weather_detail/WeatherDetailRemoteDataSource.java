/*
 * Fetches the current weather for the selected facility from the server and passes it to the
 * callback as a WeatherDetail. The request sends the facility id as a JSON string under the "data"
 * parameter. The first element of the response's data array is copied field by field into a fresh
 * JSONObject, which is then converted to the model. Every failure path, including a network
 * failure, reports onDataNotAvailable, and onError is never called here.
 */
package com.cyvino.communicator.data.weather_detail;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;

import com.cyvino.communicator.data.local.pref.Pref;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDetailRemoteDataSource implements WeatherDataSource {
    private static final String TAG = "WeatherDetailRemoteDataSource";

    @Override
    public void getWeatherDetail(final OnWeatherDetailLoadCallback onWeatherDetailLoadCallback) {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            // If building the object throws, the exception is only logged and the request is sent
            // without a "data" entry.
            obj.put("facility_id", Pref.getInstance().getSelectedFacilityID());
            params.put("data", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/getImsDashboardWeatherData", params);
        builder.callback = new RequestCallback() {
                    @Override
                    public void failure(Throwable t, String error) {
                        t.printStackTrace();
                        onWeatherDetailLoadCallback.onDataNotAvailable();
                    }

                    @Override
                    public void success(JSONObject response) {
                        // optInt yields 0 when status_code is missing, so such a response counts
                        // as not available.
                        if (response.optInt("status_code") == 200) {
                            try {
                                // getJSONArray throws when "data" is absent or is not an array;
                                // the catch below turns that into onDataNotAvailable.
                                JSONArray array = response.getJSONArray("data");
                                JSONObject json = null;
                                if (array != null && array.length() > 0) {
                                    json = array.getJSONObject(0);
                                } else {
                                    json = new JSONObject();
                                }
                                // Only these twelve keys are copied. facility_id is not among
                                // them; the repository sets it when the reading is cached.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("wind_direction", json.optString("wind_direction"));
                                jsonObject.put("wind_speed", json.optString("wind_speed"));
                                jsonObject.put("img_code", json.optString("img_code"));
                                jsonObject.put("cond_text", json.optString("cond_text"));
                                jsonObject.put("temperature_unit", json.optString("temperature_unit"));
                                jsonObject.put("temp", json.optString("temp"));
                                jsonObject.put("temp_min", json.optString("temp_min"));
                                jsonObject.put("temp_max", json.optString("temp_max"));
                                jsonObject.put("city", json.optString("city"));
                                jsonObject.put("region", json.optString("region"));
                                jsonObject.put("humidity", json.optString("humidity"));
                                jsonObject.put("rain", json.optString("rain"));
                                // Only the first model is used. An empty result list throws here
                                // and is caught below.
                                WeatherDetail modelData = BaseCsvDataSource.getModelListFromJSONObject(WeatherDetail.class, jsonObject).get(0);
                                onWeatherDetailLoadCallback.onDataLoaded(modelData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onWeatherDetailLoadCallback.onDataNotAvailable();
                            }
                        } else {
                            onWeatherDetailLoadCallback.onDataNotAvailable();
                        }
                    }
                };
        builder.build().execute();
    }
}
