package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** A long press on the text is consumed, so no selection starts over it. */
public class WebLongClickListener implements View.OnLongClickListener {
    private final ActSearchTextContent activity;

    public WebLongClickListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
