/*
 * Hosts TeamManagerFragment in the content frame, under a toolbar titled from the team-manager
 * string resource.
 */
package com.cyvino.communicator.ui.teamManager;

import android.os.Bundle;

import com.cyvino.communicator.base.BaseActivity;
import app.main.base.ui.team.TeamManagerFragment;

import com.cyvino.communicator.R;

public class ActTeamManager extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.team_manager_navigation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring state, because the fragment manager re-attaches the existing
        // fragment, and skipped when BaseActivity supplied no fragment manager.
        if (this.fragmentManager == null || savedInstanceState != null) {
            return;
        }
        this.fragmentManager.beginTransaction()
                .add(R.id.flContentView, new TeamManagerFragment(), TeamManagerFragment.class.getSimpleName())
                .commit();
    }
}
