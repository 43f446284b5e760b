/*
 * Checks the splash screen's routing. Pref is cleared before each test, and the splash then starts
 * authentication, login or the dashboard for result, depending on two Pref flags; request code
 * 1000 is checked for each of the three routes. One test calls the timer's consumer directly. The
 * other waits for the real timer on the paused main looper, then hands back RESULT_OK to confirm
 * the splash finishes. NoDisplayActivity is checked as a plain router that starts a screen and
 * finishes itself.
 */
package com.cyvino.communicator.ui.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.authentication.ActAuthentication;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.login.ActLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Where the start leads, by what Pref holds, and how the chain's RESULT_OK closes the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

    @Before
    public void freshPreferences() {
        // Clears the shared preferences so each test begins with both routing flags unset; the
        // first expected route relies on that.
        Pref.getInstance().clearSharedPreferences();
    }

    private static Class<?> routeAfterSplash() throws Exception {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // Calls the consumer the splash's timer would call, so routing happens at once without
        // waiting for the delay.
        new SplashTimerConsumer(splash).accept(0L);
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        // The second test hands its result back on the request this code belongs to, so the code
        // is pinned for each route.
        assertEquals(1000, next.requestCode);
        return Class.forName(next.intent.getComponent().getClassName());
    }

    @Test
    public void splashOpensAuthenticationThenLoginThenDashboardAsPrefAdvances() throws Exception {
        Pref pref = Pref.getInstance();
        // Worked through the flags: none set leads to authentication, installation authenticated
        // leads to login, and both set lead to the dashboard. The logged-in flag is added on top
        // of the first flag and never checked alone here.
        assertEquals(ActAuthentication.class, routeAfterSplash());
        pref.setInstallationAuthenticated(true);
        assertEquals(ActLogin.class, routeAfterSplash());
        pref.setLoggedInStatusSuccessful(true);
        assertEquals(ActDashboard.class, routeAfterSplash());
    }

    @Test
    public void splashTimerStartsTheNextScreenAndTheChainsResultClosesIt() throws Exception {
        ActivityController<ActSplash> controller = Robolectric.buildActivity(ActSplash.class).setup();
        ActSplash splash = controller.get();
        ShadowActivity.IntentForResult next = null;
        // Polls for up to a minute of wall-clock time, idling the main looper every 50 ms, because
        // the test waits in real time rather than advancing the looper's clock. On a timeout, next
        // stays null and the following line fails.
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivityForResult();
        }
        assertEquals(ActAuthentication.class.getName(), next.intent.getComponent().getClassName());
        // With Pref cleared, the first screen is authentication; handing RESULT_OK back for that
        // request must finish the splash.
        shadowOf(splash).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noDisplayActivitySendsASignedInDeviceToTheDashboardAndAnyOtherToTheSplash() {
        // With no login flag set, the router goes to the splash and finishes itself.
        NoDisplayActivity router = Robolectric.buildActivity(NoDisplayActivity.class).setup().get();
        assertEquals(ActSplash.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
        // Only the logged-in flag is set, without the installation flag, and a newly built router
        // goes straight to the dashboard.
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        router = Robolectric.buildActivity(NoDisplayActivity.class).setup().get();
        assertEquals(ActDashboard.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }
}
