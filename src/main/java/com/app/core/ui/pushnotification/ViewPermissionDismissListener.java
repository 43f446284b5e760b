package com.app.core.ui.pushnotification;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/** The answer to the message that the incident may not be viewed: either button closes the push screen. */
public class ViewPermissionDismissListener implements ConfirmDialog.ConfirmDialogCallback {

    private final ActPushNotification activity;

    public ViewPermissionDismissListener(ActPushNotification activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
