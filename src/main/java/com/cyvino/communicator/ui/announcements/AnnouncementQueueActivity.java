package com.cyvino.communicator.ui.announcements;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;

/**
 * The announcements screen that the dashboard's drawer opens. Its list is not in this build yet:
 * the screen shows its title over the empty container.
 */
public class AnnouncementQueueActivity extends BaseActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_announcements);
    }
}
