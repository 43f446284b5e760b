package common.app.core.ui.dashboard;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.ui.home.ActDashboardBase;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/**
 * The answer to the dashboard's logout question. The logout itself is not in this build yet:
 * both answers close the question.
 */
public class LogoutConfirmListener implements ConfirmDialog.ConfirmDialogCallback {

    private final ActDashboardBase activity;

    public LogoutConfirmListener(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
