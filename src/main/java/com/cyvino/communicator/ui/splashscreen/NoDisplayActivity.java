/*
 * Routing activity with no screen of its own. It starts the dashboard when the stored login status
 * is successful and the splash screen otherwise, then finishes, so it never stays on the back
 * stack.
 */
package com.cyvino.communicator.ui.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.home.ActDashboard;

public class NoDisplayActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Pref.getInstance().isLoggedInStatusSuccessful()) {
            Intent intentMain=new Intent(this, ActDashboard.class);
            startActivity(intentMain);
        } else {
            startActivity(new Intent(this, ActSplash.class));
        }

        finish();
    }
}
