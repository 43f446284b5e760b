/*
 * Re-runs the search on each edit of the search field, so the count and highlights follow the text
 * as it is typed.
 */
package shared.common.core.screens.comments;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The search runs again as the search text changes. */
public class SearchTextWatcher implements TextWatcher {
    private final ActSearchTextContent activity;

    public SearchTextWatcher(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // search() trims the text; an empty result clears the highlights and hides the count.
        activity.searchController.search(text.toString());
    }

    /**
     * Only the text after a change is needed, so the other two callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
