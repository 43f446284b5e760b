package core.app.common.ui.fingerprint;

import android.view.View;

import com.cyvino.communicator.ui.fingerprint.FragFingerprintAuthenticationDialog;

/**
 * The fingerprint dialog's "Use password" button: the dialog moves to its password stage and
 * closes, leaving the screen's own password entry.
 */
public class FingerprintPasswordAction implements View.OnClickListener {

    private final FragFingerprintAuthenticationDialog dialog;

    public FingerprintPasswordAction(FragFingerprintAuthenticationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.stage = FragFingerprintAuthenticationDialog.Stage.PASSWORD;
        dialog.dismiss();
    }
}
