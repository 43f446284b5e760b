package shared.common.core.screens.comments;

import android.view.MotionEvent;
import android.view.View;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** Touching the text closes the keyboard; the touch goes on to the WebView. */
public class WebTouchListener implements View.OnTouchListener {
    private final ActSearchTextContent activity;

    public WebTouchListener(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
