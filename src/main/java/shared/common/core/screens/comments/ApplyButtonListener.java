package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActAddEditComment;

/** The Apply button of the comment screen (trackpad): saves the comment as the save item does. */
public class ApplyButtonListener implements View.OnClickListener {
    private final ActAddEditComment activity;

    public ApplyButtonListener(ActAddEditComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveComment();
    }
}
