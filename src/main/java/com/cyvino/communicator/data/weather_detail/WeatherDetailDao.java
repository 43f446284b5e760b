/*
 * Reads the weather JSON string cached in Pref and maps it back to a WeatherDetail.
 */
package com.cyvino.communicator.data.weather_detail;

import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class WeatherDetailDao {
    public WeatherDetail getWeatherData() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enableDefaultTyping();
        // Lets cached JSON that has extra keys still load.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
            return mapper.readValue(Pref.getInstance().getWeather(), WeatherDetail.class);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers treat null as an unreadable cache.
            return null;
        }
    }
}
