package c.a.a.j.i.x;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.ActDraftJsEditor;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/** The answer to the editor's discard question: yes drops the text and closes the editor, no stays. */
public class DiscardClickListener implements ConfirmDialog.ConfirmDialogCallback {
    private final ActDraftJsEditor activity;

    public DiscardClickListener(ActDraftJsEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        ActivityUtils.hideKeyboard(activity);
        activity.finish();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
