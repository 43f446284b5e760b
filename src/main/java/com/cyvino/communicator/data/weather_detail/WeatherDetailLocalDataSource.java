/*
 * Serves the weather reading cached in Pref, and accepts it only for the currently selected
 * facility.
 */
package com.cyvino.communicator.data.weather_detail;

import android.text.TextUtils;

import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

public class WeatherDetailLocalDataSource implements WeatherDataSource {
    @Override
    public void getWeatherDetail(final OnWeatherDetailLoadCallback onWeatherDetailLoadCallback) {
        // onError is never called. A missing or unparseable cache and a facility mismatch after
        // decryption all end in onDataNotAvailable.
        WeatherDetailDao weatherDetailDao = new WeatherDetailDao();
        WeatherDetail weatherDetail= weatherDetailDao.getWeatherData();
        // Cached data is only valid for the facility it was saved for
        if (weatherDetail != null && TextUtils.equals(BundleUtils.getSelectedFacilityId(), StringSanitizer.decrypt(weatherDetail.getFacilityId()))) {
            onWeatherDetailLoadCallback.onDataLoaded(weatherDetail);
        } else {
            onWeatherDetailLoadCallback.onDataNotAvailable();
        }
    }
}
