/*
 * Shows a non-cancelable fingerprint sign-in dialog, optionally with a password button, and
 * reports success, cancellation or dismissal through Listener. onCreateView reads the "title" and
 * "isUsePassword" arguments and builds a FingerprintUiHelper with this dialog as its callback.
 * onResume starts a fingerprint request through the helper's manager and onPause cancels it, and
 * both share the helper's cancellationSignal and selfCancelled fields. A result for request code
 * 11 closes the dialog and maps the result code onto the listener.
 */
package com.cyvino.communicator.ui.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import core.app.common.ui.fingerprint.CancelButtonListener;
import core.app.common.ui.fingerprint.FingerprintPasswordAction;
import core.app.common.ui.fingerprint.helper.FingerprintUiHelper;
import com.cyvino.communicator.uicomponents.ViewClickListener;

import com.cyvino.communicator.R;

/**
 * A dialog which uses fingerprint APIs to authenticate the user.
 */
public class FragFingerprintAuthenticationDialog extends DialogFragment implements FingerprintUiHelper.Callback, TextView.OnEditorActionListener {
    /**
     * Delay handed to FingerprintUiHelper: 10 when the password button is shown, 1300 when it is
     * hidden.
     */
    public long helperDelay;
    public View rootView;
    /**
     * Only FINGERPRINT is tested here: onResume starts listening only in that stage.
     */
    public Stage stage = Stage.FINGERPRINT;
    public Button cancelButton;
    public Button secondButton;
    public TextView descriptionView;
    public FingerprintUiHelper uiHelper;
    /**
     * Called without a null check from onActivityResult and onDismiss, so it must be set before
     * the dialog can close or get a result.
     */
    public Listener listener;
    /**
     * Passed unchanged to FingerprintManager.authenticate on each resume.
     */
    public FingerprintManager.CryptoObject cryptoObject;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11 is handled. The dialog closes first, then RESULT_OK reports success
        // and any other code, including RESULT_CANCELED, reports cancellation.
        switch (requestCode) {
            case 11:
                dismissAllowingStateLoss();
                if (resultCode != Activity.RESULT_OK) {
                    listener.onCancelled();
                } else {
                    listener.onAuthenticated();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.lbl_fingerprint_sign_in));
        // Back presses and outside touches do not close the dialog; only the buttons or code do.
        getDialog().setCancelable(false);

        View dialogView = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        rootView = dialogView;
        descriptionView = (TextView) dialogView.findViewById(R.id.fingerprint_description);
        // Arguments must be set before showing: "title" fills the description, and "isUsePassword"
        // (false when absent) decides the second button and the helper delay.
        descriptionView.setText(getArguments().getString("title"));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new CancelButtonListener(FragFingerprintAuthenticationDialog.this));
        secondButton = (Button) dialogView.findViewById(R.id.second_dialog_button);
        secondButton.setOnClickListener(new ViewClickListener(new FingerprintPasswordAction(FragFingerprintAuthenticationDialog.this)));

        if (getArguments().getBoolean("isUsePassword")) {
            secondButton.setVisibility(View.VISIBLE);
            helperDelay = 10;
        } else {
            secondButton.setVisibility(View.GONE);
            helperDelay = 1300;
        }

        // The helper receives the icon and status views, this dialog as its Callback and the delay
        // chosen above, so it must exist before onResume reads it.
        uiHelper = new FingerprintUiHelper(getActivity().getSystemService(FingerprintManager.class),
                (ImageView) dialogView.findViewById(R.id.fingerprint_icon),
                (TextView) dialogView.findViewById(R.id.fingerprint_status), this,
                helperDelay);
        cancelButton.setText(R.string.cancel);
        secondButton.setText(R.string.use_password);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener hears of every dismissal, including ones that follow onAuthenticated or
        // onCancelled.
        listener.onDismissed();
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for fingerprints
        FingerprintUiHelper helper = uiHelper;
        CancellationSignal signal = helper.cancellationSignal;
        // Marking selfCancelled before cancel() and clearing the signal leaves the helper ready
        // for a fresh request on the next resume; with no signal, nothing is cancelled.
        if (signal != null) {
            helper.selfCancelled = true;
            signal.cancel();
            helper.cancellationSignal = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the window to wrap its content each time the dialog resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (stage == Stage.FINGERPRINT) {
            // Start listening for fingerprints when the hardware is usable
            FingerprintUiHelper helper = uiHelper;
            // Without detected hardware or an enrolled fingerprint, no request starts and the icon
            // stays unchanged.
            if (helper.fingerprintManager.isHardwareDetected() && helper.fingerprintManager.hasEnrolledFingerprints()) {
                // A new signal per resume, because a cancelled CancellationSignal cannot be
                // reused.
                CancellationSignal signal = helper.cancellationSignal = new CancellationSignal();
                helper.selfCancelled = false;
                // Flags 0 and a null Handler; the helper itself receives the authentication
                // callbacks.
                helper.fingerprintManager.authenticate(cryptoObject, signal, 0, helper, null);
                helper.icon.setImageResource(R.drawable.ic_fingerprint_light_blue_24dp);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the IME "Go" action; every other editor action returns false and is left
        // to default handling.
        return actionId == EditorInfo.IME_ACTION_GO;
    }

    /**
     * Only FINGERPRINT is read in this class.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    public interface Listener {
        // Called when authenticated
        void onAuthenticated();

        // Called when the user is cancelled
        void onCancelled();

        // Called when the dialog is dismissed
        void onDismissed();
    }
}
