/*
 * Shows a weather report in a fixed layout. onCreateView finds the text views and asks a
 * repository, built from a local and a remote source, for the report, with this fragment as the
 * callback. onDataLoaded fills every view. An error or missing data writes an unavailable message
 * into the city line, but only when no report has been shown yet.
 */
package com.cyvino.communicator.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.weather_detail.WeatherDataSource;
import com.cyvino.communicator.data.weather_detail.WeatherDetail;
import com.cyvino.communicator.data.weather_detail.WeatherDetailLocalDataSource;
import com.cyvino.communicator.data.weather_detail.WeatherDetailRemoteDataSource;
import com.cyvino.communicator.data.weather_detail.WeatherDetailRepository;

/**
 * The weather at the selected facility: the cached report first, then the server's
 * (/getImsDashboardWeatherData), as WeatherDetailRepository answers, with the temperature,
 * humidity and rain as whole numbers and the wind speed to two decimals (WeatherDetail's getters).
 */
public class WeatherFragment extends Fragment implements WeatherDataSource.OnWeatherDetailLoadCallback {

    public TextView cityText;
    public TextView temperatureText;
    public TextView conditionText;
    public TextView minMaxText;
    public TextView windText;
    public TextView humidityText;
    public TextView rainText;
    /**
     * Set once a report has been drawn. It keeps a later error, such as a failed server call after
     * the cached report, from overwriting the city line with the unavailable message.
     */
    public boolean shown;

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_weather, container, false);
        cityText = view.findViewById(R.id.txtWeatherCity);
        temperatureText = view.findViewById(R.id.txtWeatherTemperature);
        conditionText = view.findViewById(R.id.txtWeatherCondition);
        minMaxText = view.findViewById(R.id.txtWeatherMinMax);
        windText = view.findViewById(R.id.txtWeatherWind);
        humidityText = view.findViewById(R.id.txtWeatherHumidity);
        rainText = view.findViewById(R.id.txtWeatherRain);
        // A new repository is built each time the view is created, so a recreated view fetches the
        // report again.
        new WeatherDetailRepository(new WeatherDetailLocalDataSource(), new WeatherDetailRemoteDataSource()).getWeatherDetail(this);
        return view;
    }

    @Override
    public void onDataLoaded(WeatherDetail weather) {
        // A callback can arrive when the fragment has no view; nothing is written then, and shown
        // stays unchanged.
        if (getView() == null) {
            return;
        }
        shown = true;
        // With no region only the city shows; otherwise it reads "city, region".
        cityText.setText(TextUtils.isEmpty(weather.getRegion()) ? weather.getCity() : weather.getCity() + ", " + weather.getRegion());
        // Each value is placed through a format string resource, so the wording and order around
        // the numbers live in the resources.
        temperatureText.setText(getString(R.string.weather_temperature, weather.getTemp(), weather.getTemperatureUnit()));
        conditionText.setText(weather.getCondText());
        minMaxText.setText(getString(R.string.weather_min_max, weather.getTempMin(), weather.getTempMax()));
        windText.setText(getString(R.string.weather_wind, weather.getWindSpeed(), weather.getWindDirection()));
        humidityText.setText(getString(R.string.weather_humidity, weather.getHumidity()));
        rainText.setText(getString(R.string.weather_rain, weather.getRain()));
    }

    @Override
    public void onDataNotAvailable() {
        // Missing data is handled exactly like an error.
        onError();
    }

    @Override
    public void onError() {
        if (getView() != null && !shown) {
            cityText.setText(R.string.label_weather_unavailable);
        }
    }
}
