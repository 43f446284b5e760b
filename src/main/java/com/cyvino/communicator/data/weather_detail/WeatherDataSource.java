/*
 * Callback contract for loading one WeatherDetail asynchronously; implementations report a result,
 * no data, or an error.
 */
package com.cyvino.communicator.data.weather_detail;

public interface WeatherDataSource {
    interface  OnWeatherDetailLoadCallback {

        void onDataLoaded(WeatherDetail weatherDetail);

        void onDataNotAvailable();

        void onError();
    }

    void getWeatherDetail(OnWeatherDetailLoadCallback onWeatherDetailLoadCallback);

}
