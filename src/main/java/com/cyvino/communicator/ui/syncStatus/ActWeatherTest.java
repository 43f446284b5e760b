/*
 * Test screen for WeatherFragment. Each click on the show button reads the text field and puts a
 * new WeatherFragment into the weather container.
 */
package com.cyvino.communicator.ui.syncStatus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.home.WeatherFragment;

import com.cyvino.communicator.R;

public class ActWeatherTest extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.act_weather_test;
    }

    @Override
    public String getToolbarTitle() {
        return "Weather Testing";
    }

    @Override
    public void setupContentView() {
        super.setupContentView();
        final EditText editText = findViewById(R.id.editTextWeatherTest);
        Button btnShow = findViewById(R.id.btnShowWeather);
        // The views are looked up after super.setupContentView(), and the click listener keeps a
        // reference to the EditText.
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtSTR = "";
                // Because the transaction sits in finally, a blank or non-numeric entry only
                // prints the NumberFormatException stack trace. The fragment is still swapped in
                // on every click.
                try {
                    txtSTR = editText.getText().toString();
                    Integer.parseInt(txtSTR);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // replace removes whatever fragment the container already holds, so repeated
                    // clicks leave exactly one WeatherFragment there. It is added without a tag.
                    transaction.replace(R.id.weatherContainerWeatherTestAct, WeatherFragment.newInstance(), null);
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the content view up; a second setup would replace the
        // toolbar and lose its title.
        super.onCreate(savedInstanceState);
    }
}
