package common.app.core.ui.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.cyvino.communicator.ui.teamManager.ActTeamManager;

/** Opens the team manager from the dashboard once the drawer has closed. */
public class OpenTeamManagerRunnable implements Runnable {

    private final Activity activity;

    public OpenTeamManagerRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ActTeamManager.class));
    }
}
