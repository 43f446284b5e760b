package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActAddEditComment;

/** The Cancel button of the comment screen (trackpad): leaves it as back does, asking first about unsaved changes. */
public class CancelButtonListener implements View.OnClickListener {
    private final ActAddEditComment activity;

    public CancelButtonListener(ActAddEditComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkUnsavedChanges();
    }
}
