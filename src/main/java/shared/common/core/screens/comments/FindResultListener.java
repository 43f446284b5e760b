/*
 * Relays each find result from the WebView to the activity's SearchController unchanged.
 */
package shared.common.core.screens.comments;

import android.webkit.WebView;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The WebView's count of the matches, handed to the search. */
public class FindResultListener implements WebView.FindListener {
    private final ActSearchTextContent activity;

    public FindResultListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // The controller takes these only once counting is done and a query is set, and turns the
        // zero-based ordinal into the one-based count shown.
        activity.searchController.onFindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting);
    }
}
