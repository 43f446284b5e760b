package com.cyvino.communicator.uicomponents;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on only when the previous one passed on is at least the
 * interval old, so a double tap opens a screen once.
 */
public class ViewClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 1000;

    private final View.OnClickListener listener;
    private final long interval;
    private long lastClickTime;

    public ViewClickListener(View.OnClickListener listener) {
        this(listener, DEFAULT_INTERVAL);
    }

    public ViewClickListener(View.OnClickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        listener.onClick(view);
    }
}
