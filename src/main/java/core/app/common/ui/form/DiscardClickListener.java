package core.app.common.ui.form;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/** The discard question of a grid row: yes closes the row's screen without its changes, no stays. */
public class DiscardClickListener implements ConfirmDialog.ConfirmDialogCallback {

    private final Activity host;

    public DiscardClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        ActivityUtils.hideKeyboard(host);
        host.setResult(Activity.RESULT_CANCELED);
        host.finish();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
