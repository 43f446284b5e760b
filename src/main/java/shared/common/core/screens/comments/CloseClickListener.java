package shared.common.core.screens.comments;

import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** The close icon ends the search: the field empties and gives way to the search icon again. */
public class CloseClickListener implements View.OnClickListener {
    private final ActSearchTextContent activity;

    public CloseClickListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
        activity.searchController.clear();
        activity.searchInputLayout.setVisibility(View.GONE);
        activity.searchIconLayout.setVisibility(View.VISIBLE);
        activity.hideKeyboard();
    }
}
