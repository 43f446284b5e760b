/*
 * Opens the search field when the search icon is tapped, through the activity's static helper.
 */
package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The search icon opens the search field. */
public class SearchClickListener implements View.OnClickListener {
    private final ActSearchTextContent activity;

    public SearchClickListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The same static helper SearchController.attach uses to reopen the field after a restart.
        ActSearchTextContent.showSearchInput(activity);
    }
}
