package com.cyvino.communicator.ui.splashscreen;

import android.content.Intent;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.authentication.ActAuthentication;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.login.ActLogin;

import io.reactivex.functions.Consumer;

/**
 * Runs when the splash timer fires and opens the screen the stored state calls for: the dashboard
 * for a signed-in device, the installation authentication while this installation is not
 * authenticated, the login otherwise. It is started for request 1000, so the splash finishes when
 * the chain it starts ends with RESULT_OK.
 */
public class SplashTimerConsumer implements Consumer<Long> {

    private final ActSplash activity;

    public SplashTimerConsumer(ActSplash activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long tick) {
        Class<?> next;
        if (Pref.getInstance().isLoggedInStatusSuccessful()) {
            next = ActDashboard.class;
        } else if (!Pref.getInstance().isInstallationAuthenticated()) {
            next = ActAuthentication.class;
        } else {
            next = ActLogin.class;
        }
        activity.startActivityForResult(new Intent(activity, next), 1000);
    }
}
