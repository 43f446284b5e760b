/*
 * Hosts the feedback form: on first creation it adds a FragFeedback to the content container. On
 * destroy it asks the window to keep the soft keyboard hidden before the base class tears down.
 */
package com.cyvino.communicator.ui.feedback;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.common.ui.feedback.FragFeedback;

import com.cyvino.communicator.R;

public class ActFeedback extends BaseActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.activity_name_feedback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when restoring, since the fragment manager re-creates the saved FragFeedback and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragFeedback fragFeedback = new FragFeedback();
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, fragFeedback, FragFeedback.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // A failure here is only printed, so super.onDestroy below still runs.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        // 0 is never a valid Android resource id, so no layout resource is named here.
        return 0;
    }
}
