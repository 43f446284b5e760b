package com.cyvino.communicator.widgets.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;

/**
 * A message with an OK button. The builder takes the message and a listener told when the dialog
 * closes; show() opens it.
 */
public class MessageDialog {

    private MessageDialog() {
    }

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
            return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.dialog_ok, null)
                    .setOnDismissListener(dialog -> {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }).show();
        }
    }
}
