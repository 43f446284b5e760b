package com.cyvino.communicator.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Base of the picker, choice, comment, attachment and signature screens: a BaseActivity held in
 * portrait unless the screen allows rotation.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lockOrientation();
        super.onCreate(savedInstanceState);
    }

    public void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Share of the screen's height that a screen shown as a dialog takes. */
    public double getDialogHeightRatio() {
        return 0.5;
    }
}
