package com.cyvino.communicator.uicomponents;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to its listener unless it comes within the interval after the last one, so a
 * double tap doesn't run an action twice.
 */
public class ViewClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final long interval;
    private long lastClick;

    public ViewClickListener(View.OnClickListener listener) {
        this(listener, 500);
    }

    public ViewClickListener(View.OnClickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return;
        }
        lastClick = now;
        listener.onClick(view);
    }
}
