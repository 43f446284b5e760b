/*
 * Combines the cached source and the remote source. The caller first gets the cached result, and a
 * server fetch always follows it, so one request can reach the callback twice: for example
 * onDataNotAvailable from the cache, then onDataLoaded from the server. A server reading that
 * loads is stamped with the selected facility id and written to Pref before it is passed on.
 */
package com.cyvino.communicator.data.weather_detail;

import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class WeatherDetailRepository implements WeatherDataSource {
    private WeatherDetailLocalDataSource weatherDetailLocalDataSource = null;
    private WeatherDetailRemoteDataSource weatherDetailRemoteDataSource = null;

    public WeatherDetailRepository(WeatherDetailLocalDataSource weatherDetailLocalDataSource, WeatherDetailRemoteDataSource weatherDetailRemoteDataSource) {
        this.weatherDetailLocalDataSource = weatherDetailLocalDataSource;
        this.weatherDetailRemoteDataSource = weatherDetailRemoteDataSource;
    }

    @Override
    public void getWeatherDetail(final OnWeatherDetailLoadCallback onWeatherDetailLoadCallback) {
        weatherDetailLocalDataSource.getWeatherDetail(new OnWeatherDetailLoadCallback() {
            @Override
            public void onDataLoaded(WeatherDetail weatherDetail) {
                onWeatherDetailLoadCallback.onDataLoaded(weatherDetail);
                // The server call starts only after the cached result has been delivered, so the
                // caller sees cached data first.
                loadServerData(onWeatherDetailLoadCallback);
            }

            @Override
            public void onDataNotAvailable() {
                onWeatherDetailLoadCallback.onDataNotAvailable();
                loadServerData(onWeatherDetailLoadCallback);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void loadServerData(final OnWeatherDetailLoadCallback onWeatherDetailLoadCallback){
        weatherDetailRemoteDataSource.getWeatherDetail(new OnWeatherDetailLoadCallback() {
            @Override
            public void onDataLoaded(WeatherDetail weatherDetail) {
                // Saving comes before delivery, so the cache is written even if the caller's
                // handler throws.
                saveWeatherDataIntoPref(weatherDetail);
                onWeatherDetailLoadCallback.onDataLoaded(weatherDetail);
            }

            @Override
            public void onDataNotAvailable() {
                // When the server has no data, the caller receives onError.
                onWeatherDetailLoadCallback.onError();
            }

            @Override
            public void onError() {
                onWeatherDetailLoadCallback.onError();
            }
        });
    }

    private void saveWeatherDataIntoPref(WeatherDetail weatherDetail){
        // The stored id is what the local source checks before it uses the cache. Setting it also
        // changes the object the caller receives.
        weatherDetail.setFacilityId(Pref.getInstance().getSelectedFacilityID());
        ObjectMapper mapper = new ObjectMapper();
        mapper.enableDefaultTyping();
        try {
            String weatherData = mapper.writeValueAsString(weatherDetail);
            Pref.getInstance().setWeather(weatherData);
        } catch (JsonProcessingException e) {
            // A write failure is only logged; the caller still receives the reading.
            e.printStackTrace();
        }
    }
}
