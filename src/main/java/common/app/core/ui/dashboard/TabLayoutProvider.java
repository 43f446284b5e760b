package common.app.core.ui.dashboard;

import com.google.android.material.tabs.TabLayout;

/** A host whose tab screens put their tabs in its TabLayout. */
public interface TabLayoutProvider {
    TabLayout getTabLayout();
}
