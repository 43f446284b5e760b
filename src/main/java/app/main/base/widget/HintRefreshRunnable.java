package app.main.base.widget;

import com.cyvino.communicator.uicomponents.AppTextInputLayout;

/**
 * Posted by AppTextInputLayout after its hint or mandatory flag changes: once the layout holds its
 * edit text, sets the hint again, so the label shows the mandatory mark.
 */
public class HintRefreshRunnable implements Runnable {
    private final AppTextInputLayout layout;

    public HintRefreshRunnable(AppTextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setHint(layout.hintText);
    }
}
