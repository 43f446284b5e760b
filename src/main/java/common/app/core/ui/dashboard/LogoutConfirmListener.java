package common.app.core.ui.dashboard;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.home.ActDashboardBase;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/**
 * The answer to the dashboard's logout question. Yes signs the device out: the signed-in status
 * is cleared, the session's data dropped, the services told by the logout broadcast (they stop)
 * and the sync work cancelled; the login opens and the dashboard closes with RESULT_OK, which
 * closes the screens that led to it. No keeps the dashboard.
 */
public class LogoutConfirmListener implements ConfirmDialog.ConfirmDialogCallback {

    private final ActDashboardBase activity;

    public LogoutConfirmListener(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        Pref.getInstance().setLoggedInStatusSuccessful(false);
        PersistUserData.getInstance().resetInstance();
        activity.localBroadcastManager.sendBroadcast(new Intent("COM.247SOFTWARE.LOGOUT"));
        WorkManager.getInstance(activity.getApplicationContext()).cancelAllWork();
        activity.startActivity(new Intent(activity, ActLogin.class));
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
