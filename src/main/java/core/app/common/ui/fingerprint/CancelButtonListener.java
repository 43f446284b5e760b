package core.app.common.ui.fingerprint;

import android.view.View;

import com.cyvino.communicator.ui.fingerprint.FragFingerprintAuthenticationDialog;

/**
 * The fingerprint dialog's Cancel button: closes the dialog and tells its listener the user
 * cancelled.
 */
public class CancelButtonListener implements View.OnClickListener {

    private final FragFingerprintAuthenticationDialog dialog;

    public CancelButtonListener(FragFingerprintAuthenticationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.listener.onCancelled();
    }
}
