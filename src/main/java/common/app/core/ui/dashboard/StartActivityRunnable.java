package common.app.core.ui.dashboard;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen from the dashboard once the drawer has closed. */
public class StartActivityRunnable implements Runnable {

    private final Activity activity;
    private final Intent intent;

    public StartActivityRunnable(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
