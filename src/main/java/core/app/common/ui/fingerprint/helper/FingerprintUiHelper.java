package core.app.common.ui.fingerprint.helper;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvino.communicator.R;

/**
 * Listens for a fingerprint for FragFingerprintAuthenticationDialog, which starts and stops the
 * listening through the public fields. The status line tells how the last touch went. A
 * recognised finger is reported, after the delay the dialog gives, through the dialog's result
 * path as request 11 with RESULT_OK; an error that ends the listening as RESULT_CANCELED.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    public final FingerprintManager fingerprintManager;
    public final ImageView icon;
    private final TextView status;
    private final Callback callback;
    private final long delay;
    public CancellationSignal cancellationSignal;
    /** Set when the dialog cancels the listening itself, so the error that follows is ignored. */
    public boolean selfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView status, Callback callback, long delay) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.status = status;
        this.callback = callback;
        this.delay = delay;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        status.setText(R.string.fingerprint_success);
        icon.postDelayed(() -> callback.onActivityResult(11, Activity.RESULT_OK, null), delay);
    }

    @Override
    public void onAuthenticationFailed() {
        status.setText(R.string.fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!selfCancelled) {
            status.setText(errString);
            icon.postDelayed(() -> callback.onActivityResult(11, Activity.RESULT_CANCELED, null), delay);
        }
    }

    /** The dialog's result path. */
    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
