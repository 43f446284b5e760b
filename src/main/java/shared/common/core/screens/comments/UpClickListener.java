/*
 * Forwards taps on the up arrow to the search controller of the activity it was built with.
 */
package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The up arrow goes to the previous match. */
public class UpClickListener implements View.OnClickListener {
    private final ActSearchTextContent activity;

    public UpClickListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // previous() does nothing while nothing matches, and wraps from the first match to the
        // last.
        activity.searchController.previous();
    }
}
