package shared.common.core.screens.comments;

import android.text.TextUtils;
import android.view.View;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

import java.util.Locale;

/**
 * Find-in-page over the text of ActSearchTextContent: counts the matches of the search text
 * (ignoring case) and steps through them, the WebView highlighting the current one; the count
 * shows as "current/total" and the arrows are enabled only when something matches. When the
 * WebView reports its own count, that count is taken.
 */
public class SearchController {
    private final ActSearchTextContent activity;
    private final String content;
    private WebSearchCallbacks callbacks;
    public String query = "";
    public int matchCount;
    public int currentMatch;

    public SearchController(ActSearchTextContent activity, String content) {
        this.activity = activity;
        this.content = content == null ? "" : content;
    }

    /** Loads the text; after a restart the search that was typed is shown and run again. */
    public void attach(WebSearchCallbacks callbacks) {
        this.callbacks = callbacks;
        callbacks.loadHtml(content);
        callbacks.resetSearchCount();
        if (activity.activityRestarted && !TextUtils.isEmpty(activity.searchText)) {
            ActSearchTextContent.showSearchInput(activity);
            activity.searchEditText.setText(activity.searchText);
        }
    }

    public void search(String text) {
        query = text == null ? "" : text.trim();
        matchCount = 0;
        if (query.isEmpty()) {
            callbacks.getWebView().clearMatches();
        } else {
            String lowerContent = content.toLowerCase(Locale.ROOT);
            String lowerQuery = query.toLowerCase(Locale.ROOT);
            for (int at = lowerContent.indexOf(lowerQuery); at >= 0; at = lowerContent.indexOf(lowerQuery, at + lowerQuery.length())) {
                matchCount++;
            }
            callbacks.getWebView().findAllAsync(query);
        }
        currentMatch = matchCount > 0 ? 1 : 0;
        showCount();
    }

    public void next() {
        if (matchCount > 0) {
            currentMatch = currentMatch % matchCount + 1;
            callbacks.getWebView().findNext(true);
            showCount();
        }
    }

    public void previous() {
        if (matchCount > 0) {
            currentMatch = currentMatch <= 1 ? matchCount : currentMatch - 1;
            callbacks.getWebView().findNext(false);
            showCount();
        }
    }

    /** The WebView's own count, once it has finished counting. */
    public void onFindResult(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (isDoneCounting && !query.isEmpty()) {
            matchCount = numberOfMatches;
            currentMatch = numberOfMatches > 0 ? activeMatchOrdinal + 1 : 0;
            showCount();
        }
    }

    public void clear() {
        query = "";
        matchCount = 0;
        currentMatch = 0;
        callbacks.getWebView().clearMatches();
        callbacks.resetSearchCount();
    }

    private void showCount() {
        if (query.isEmpty()) {
            callbacks.resetSearchCount();
            return;
        }
        activity.searchTextCount.setVisibility(View.VISIBLE);
        activity.searchTextCount.setText(currentMatch + "/" + matchCount);
        boolean found = matchCount > 0;
        activity.setUpIcon(found ? R.drawable.ic_search_content_up_arrow : R.drawable.ic_search_content_up_arrow_disabled);
        activity.setDownIcon(found ? R.drawable.ic_search_content_down_arrow : R.drawable.ic_search_content_down_arrow_disabled);
    }
}
