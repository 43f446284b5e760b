/*
 * Holds one weather reading for a facility, mapped to and from JSON through the Jackson
 * annotations and used as a document keyed by city. Numeric values are kept as strings. The
 * getters for temperature, humidity, rain and wind speed parse and normalize their value and write
 * the result back into the field, so later reads see the normalized text rather than what was set.
 */
package com.cyvino.communicator.data.weather_detail;

import android.text.TextUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeatherDetail extends BaseDocument {
    public static final String DOCUMENT_TYPE = "WeatherDetailData";
    public static final String TAG = "WeatherDetail";

    @JsonProperty("facility_id")
    private String facilityId;

    @JsonProperty("region")
    private String region = "0";

    @JsonProperty("temperature_unit")
    private String temperatureUnit;

    @JsonProperty("temp")
    private String temp;

    @JsonProperty("temp_min")
    private String tempMin;

    @JsonProperty("temp_max")
    private String tempMax;

    @JsonProperty("wind_speed")
    private String windSpeed;

    @JsonProperty("wind_direction")
    private String windDirection;

    @JsonProperty("img_code")
    private String imgCode;

    @JsonProperty("cond_text")
    private String condText;

    @JsonProperty("city")
    private String city;

    /**
     * The empty defaults make getHumidity and getRain return "0" when no value was ever set.
     */
    @JsonProperty("humidity")
    private String humidity = "";

    @JsonProperty("rain")
    private String rain = "";

    public WeatherDetail() {
    }

    public String getCity() {
        return city;
    }

    public String getCondText() {
        return condText;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getHumidity() {
        // Truncates toward zero rather than rounding: "72.6" gives "72" and "-3.7" gives "-3".
        // Empty or null gives "0", and unparseable text such as "n/a" is caught and also becomes
        // "0".
        try {
            humidity = TextUtils.isEmpty(humidity)?"0":String.valueOf((int) Double.parseDouble(humidity));
        } catch (Exception e) {
            humidity = "0";
            e.printStackTrace();
        }
        return humidity;
    }

    public String getImgCode() {
        return imgCode;
    }

    /**
     * The city doubles as the document key, so two readings for the same city share a key.
     */
    @Override
    public String getKey() {
        return getCity();
    }

    public String getRain() {
        // Same truncation and fallbacks as getHumidity.
        try {
            rain = TextUtils.isEmpty(rain)?"0":String.valueOf((int) Double.parseDouble(rain));
        } catch (Exception e) {
            rain = "0";
            e.printStackTrace();
        }
        return rain;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Only the current temperature is normalized; tempMin and tempMax are returned exactly as they
     * were set.
     */
    public String getTemp() {

        try {
            temp = TextUtils.isEmpty(temp)?"0":String.valueOf((int) Double.parseDouble(temp));
        } catch (Exception e) {
            temp = "0";
            e.printStackTrace();
        }
        return temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {

        try {
            // The ".##" pattern has no minimum digits and rounds half-even. For example, 5.678
            // gives "5.68", 0.5 gives ".5" and 3.0 gives "3". The separator is always a dot,
            // whatever the default locale.
            DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
            // Empty, null or unparseable input gives the fixed text "0.00" instead of going
            // through the formatter.
            windSpeed = TextUtils.isEmpty(windSpeed)?"0.00":String.valueOf(df.format(Double.parseDouble(windSpeed)));
        } catch (Exception e) {
            windSpeed = "0.00";
            e.printStackTrace();
        }
        return windSpeed;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCondText(String condText) {
        this.condText = condText;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * Setters store the raw text; normalization happens on the next call to the matching getter.
     */
    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    /**
     * The type id is the same constant as the document type.
     */
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getValue() {
        return null;
    }
}
