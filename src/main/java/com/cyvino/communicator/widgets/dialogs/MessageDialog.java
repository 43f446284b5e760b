package com.cyvino.communicator.widgets.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;

/**
 * A message with an OK button. The builder takes the message and what to do once it is dismissed;
 * show() opens it.
 */
public class MessageDialog {

    public interface MessageDialogListener {
        void onDismiss(DialogInterface dialog);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        public String message;
        public MessageDialogListener dismissListener;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .create();
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener::onDismiss);
            }
            dialog.show();
            return dialog;
        }
    }
}
