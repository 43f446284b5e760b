package com.cyvino.communicator.ui.formbuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * This class is for scroll static text if it is overflow.
 */
public class StaticTextWebView extends WebView {

    public StaticTextWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //this method for allow scroll view from top to bottom
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // When the content is taller than the view, the parent is told not to intercept touches so
        // the text scrolls inside it. Short content leaves the parent scrolling.
        if (getHeight() < computeVerticalScrollRange()) {
            requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(evt);
    }
}
