/*
 * Forwards taps on the down arrow to the search controller of the activity it was built with.
 */
package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The down arrow goes to the next match. */
public class DownClickListener implements View.OnClickListener {
    private final ActSearchTextContent activity;

    public DownClickListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // next() does nothing while nothing matches, and wraps from the last match back to the
        // first.
        activity.searchController.next();
    }
}
