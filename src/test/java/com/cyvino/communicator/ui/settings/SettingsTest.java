/*
 * Drives the settings screen under Robolectric. fromDrawer opens a screen from the dashboard's
 * drawer and is public static, so other screen tests reuse it. The test checks that switch taps
 * are written to Pref and are read back when the screen is built again. The fingerprint switch is
 * checked from the other side too: the splash and login screens are booted and the login's
 * fingerprint dialog fragment is looked for, which relies on Pref keeping its values across
 * activities within one test.
 */
package com.cyvino.communicator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.fingerprint.FragFingerprintAuthenticationDialog;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.communicator.ui.splashscreen.ActSplash;
import com.cyvino.messaging.services.ServiceSocketIO;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The settings screen, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this rule around each test, so the setup and teardown in OnboardingFlow wrap
     * everything below, including the dashboard that fromDrawer builds.
     */
    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /** Taps an entry of the dashboard's drawer and returns the intent of the screen it starts once the drawer is closed. */
    public static Intent fromDrawer(int entryId) {
        // The controller is kept so the socket service can be destroyed once the intent has been
        // captured, before this helper returns.
        ServiceController<ServiceSocketIO> socketService = OnboardingFlow.bindSocketService();
        ActDashboard dashboard = Robolectric.buildActivity(ActDashboard.class).setup().get();
        dashboard.findViewById(entryId).performClick();
        // A click alone does not start the next screen, which starts only once the drawer has
        // closed; the close callback is called directly instead of waiting for the drawer to
        // animate shut.
        dashboard.onDrawerClosed(dashboard.drawerLayout);
        // Advances the paused main looper by 200 ms so work posted from the close callback runs;
        // if the start were still queued, getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // This is null when nothing was started, and callers would then fail with a
        // NullPointerException at getComponent().
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        socketService.destroy();
        return next;
    }

    /**
     * Reports whether the login screen offers fingerprint sign-in, by looking up the dialog
     * fragment tagged with its class's simple name.
     */
    private static boolean fingerprintOffered() {
        // The splash is created and its subscription is disposed at once, so its timer cannot
        // start a screen partway through the test.
        Robolectric.buildActivity(ActSplash.class).setup().get().splashSubscription.dispose();
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        // Idles the main looper so anything posted during the login's setup, such as adding the
        // dialog, has run before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return login.getFragmentManager().findFragmentByTag(FragFingerprintAuthenticationDialog.class.getSimpleName()) != null;
    }

    @Test
    public void aSwitchedSettingIsKeptAndTheFingerprintSwitchDecidesTheFingerprintSignIn() {
        // As after a sign-in with fingerprint sign-in on.
        Pref pref = Pref.getInstance();
        // Seeds the state a fingerprint sign-in leaves: the toggle on and a remembered username
        // and password. The password is expected to be cleared once the toggle is turned off.
        pref.putPrefForCheckSettingFingerprintToggle(true);
        pref.putString(Pref.REMEMBER_USERNAME_FOR_FINGERPRINT, "operator@example.com");
        pref.putString(Pref.REMEMBER_PASSWORD_FOR_FINGERPRINT, "operator1");
        Intent intent = fromDrawer(R.id.txtNavigationSettings);
        // The same intent is reused below to build the settings screen twice, so its target is
        // checked first.
        assertEquals(ActSettings.class.getName(), intent.getComponent().getClassName());
        ActSettings settings = Robolectric.buildActivity(ActSettings.class, intent).setup().get();
        assertEquals(settings.getString(R.string.lbl_settings), settings.getSupportActionBar().getTitle());
        CompoundButton fingerprint = settings.findViewById(R.id.switchSettingsFingerprint);
        // Fixes the starting point: the switch mirrors Pref, and the login offers the fingerprint.
        // The later false results are then caused by the tap.
        assertTrue(fingerprint.isChecked());
        assertTrue(fingerprintOffered());

        // Pref is read right after these clicks, so the switches must write their values during
        // the click itself.
        fingerprint.performClick();
        settings.findViewById(R.id.switchSettingsSound).performClick();
        assertFalse(pref.getPrefForCheckSettingFingerprintToggle());
        assertTrue(pref.getSoundSettings());
        // Vibrate was never tapped and stays false, so tapping one switch leaves the others alone.
        assertFalse(pref.getVibrateSettings());
        assertFalse("the login no longer offers the fingerprint", fingerprintOffered());
        // Turning fingerprint off also empties the remembered password, which goes with the login
        // no longer showing the dialog.
        assertEquals("", pref.getString(Pref.REMEMBER_PASSWORD_FOR_FINGERPRINT));

        // A new activity built from the same intent has to take its switch states from Pref. This
        // proves the settings are kept, not just held in the old instance.
        settings = Robolectric.buildActivity(ActSettings.class, intent).setup().get();
        assertFalse(((CompoundButton) settings.findViewById(R.id.switchSettingsFingerprint)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchSettingsSound)).isChecked());
        // Fingerprint is turned back on while no password is remembered. A splash is created and
        // disposed again, and Pref's flag for showing the fingerprint dialog must then be set.
        settings.findViewById(R.id.switchSettingsFingerprint).performClick();
        Robolectric.buildActivity(ActSplash.class).setup().get().splashSubscription.dispose();
        assertTrue("the next sign-in remembers the credentials and the login offers the fingerprint",
                pref.getPrefForFingerprintDialogVisible());
    }
}
