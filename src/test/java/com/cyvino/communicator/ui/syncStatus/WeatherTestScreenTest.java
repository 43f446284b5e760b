/*
 * Sets a selected facility in Pref, opens the weather test screen, enters a facility id and
 * presses the button, then waits for the weather fragment's views to fill in. Pref is given the
 * facility id through StringSanitizer.encrypt. The title, city, temperature, condition, wind
 * direction and humidity are then compared with the values from the server's answer.
 */
package com.cyvino.communicator.ui.syncStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.utility.StringSanitizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather test screen shows WeatherFragment with the selected facility's weather from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTestScreenTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    private static String text(ActWeatherTest screen, int id) {
        // Throws if the view is absent, which is why the wait below checks for null before calling
        // it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theButtonShowsTheFacilitysWeather() throws Exception {
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        ActWeatherTest screen = Robolectric.buildActivity(ActWeatherTest.class).setup().get();
        assertEquals("Weather Testing", screen.getSupportActionBar().getTitle());
        ((EditText) screen.findViewById(R.id.editTextWeatherTest)).setText("1");
        screen.findViewById(R.id.btnShowWeather).performClick();
        // The temperature view may not exist until the fragment is shown, so the wait first checks
        // that it is there and then that it has text.
        OnboardingFlow.await(() -> screen.findViewById(R.id.txtWeatherTemperature) != null
                && !text(screen, R.id.txtWeatherTemperature).isEmpty());
        assertEquals("Springfield, IL", text(screen, R.id.txtWeatherCity));
        assertEquals("21°C", text(screen, R.id.txtWeatherTemperature));
        assertEquals("Sunny", text(screen, R.id.txtWeatherCondition));
        // Only the direction at the end of the wind text is checked; the part before it is not
        // pinned.
        assertTrue(text(screen, R.id.txtWeatherWind).endsWith(" NW"));
        assertEquals("Humidity 40%", text(screen, R.id.txtWeatherHumidity));
    }
}
