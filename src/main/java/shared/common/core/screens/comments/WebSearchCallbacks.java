package shared.common.core.screens.comments;

import android.webkit.WebView;

/** What SearchController needs of the screen that shows the text: its WebView, loading the text, the search count and the keyboard. */
public interface WebSearchCallbacks {
    WebView getWebView();

    void loadHtml(String content);

    void resetSearchCount();

    void hideKeyboard();
}
