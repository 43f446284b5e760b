/*
 * Runs the search on the field's current text when the keyboard action fires, then hides the
 * keyboard.
 */
package shared.common.core.screens.comments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The keyboard's search key runs the search and closes the keyboard. */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final ActSearchTextContent activity;

    public SearchEditorActionListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Neither actionId nor event is checked, so every editor action runs the search; search()
        // trims the text.
        activity.searchController.search(view.getText().toString());
        activity.hideKeyboard();
        // Returning true marks the action as handled, so the editor's default handling of it does
        // not run.
        return true;
    }
}
