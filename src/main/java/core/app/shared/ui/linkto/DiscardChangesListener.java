package core.app.shared.ui.linkto;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.ui.linkTo.ActLinkToList;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/**
 * The answer to the link screen's question on leaving the choice with incidents picked: yes drops
 * them (and the draft on trackpad builds) and goes to the linked records, or closes the screen when
 * there are none; no stays on the choice.
 */
public class DiscardChangesListener implements ConfirmDialog.ConfirmDialogCallback {

    private final ActLinkToList activity;

    public DiscardChangesListener(ActLinkToList activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        if (MyApplication.instance.isTrackpad()) ((IncidentFormFragment) activity.currentFragment).clearDraft();
        activity.openRecordListOrFinish();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
