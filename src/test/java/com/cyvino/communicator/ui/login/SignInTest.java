/*
 * Tests sign-in through the login screen, through installation authentication and by fingerprint,
 * and the forgotten-password screen. OnboardingFlow drives the server side and supplies signIn and
 * await. Server answers arrive later, so each test polls for a toast, a started activity or
 * finishing before it asserts. Results are read from Pref, PersistUserData and the activities the
 * screens start.
 */
package com.cyvino.communicator.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.authentication.ActAuthentication;
import com.cyvino.communicator.ui.facilityselection.ActFacilitySelection;
import com.cyvino.communicator.ui.fingerprint.FragFingerprintAuthenticationDialog;
import com.cyvino.communicator.ui.login.forgotpassword.ActForgotPassword;
import com.cyvino.communicator.ui.splashscreen.ActSplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on the login and installation authentication screens, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Test
    public void wrongPasswordShowsTheServersRefusalAndStaysOnLogin() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("operator@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The refusal comes back later, so the test waits until a toast exists before reading its
        // text.
        OnboardingFlow.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        // No next screen is started and the login stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void goodPasswordKeepsTheSessionAndOpensTheFacilitySelection() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        // signIn returns the start request the screen made; a good password leads to the facility
        // selection.
        assertEquals(ActFacilitySelection.class.getName(),
                OnboardingFlow.signIn(login, "operator@example.com", "operator1").intent.getComponent().getClassName());
        assertEquals("Operator", Pref.getInstance().getUserLoginType());
        assertFalse(Pref.getInstance().getAccessToken().isEmpty());
        // The signed-in account's facilities are kept in PersistUserData; this account has two.
        assertEquals(2, PersistUserData.getInstance().getAccountFacilities().size());
        assertFalse("the login does not authenticate the installation", Pref.getInstance().isInstallationAuthenticated());
    }

    @Test
    public void installationAuthenticationMarksTheInstallationForTheAccount() throws Exception {
        // The installation authentication screen goes through the same signIn helper as the login
        // screen.
        ActAuthentication authentication = Robolectric.buildActivity(ActAuthentication.class).setup().get();
        OnboardingFlow.signIn(authentication, "admin@example.com", "admin1");
        assertTrue(Pref.getInstance().isInstallationAuthenticated());
        assertEquals("Administrator", Pref.getInstance().getUserLoginType());
        assertFalse(Pref.getInstance().getAccountId().isEmpty());
    }

    @Test
    public void withTheFingerprintSettingOnARecognisedFingerprintSignsInAgain() throws Exception {
        // The fingerprint setting is turned on before the first sign-in, which leaves a saved
        // session behind.
        Pref.getInstance().putPrefForCheckSettingFingerprintToggle(true);
        OnboardingFlow.signIn(Robolectric.buildActivity(ActLogin.class).setup().get(), "operator@example.com", "operator1");
        // The splash screen is built and its subscription disposed so it does nothing more during
        // the test.
        Robolectric.buildActivity(ActSplash.class).setup().get().splashSubscription.dispose();
        ActivityController<ActLogin> controller = Robolectric.buildActivity(ActLogin.class).setup();
        ActLogin login = controller.get();
        // A new login screen shows the fingerprint dialog after some delay; the test waits for its
        // fragment by tag.
        OnboardingFlow.await(() -> login.getFragmentManager().findFragmentByTag(FragFingerprintAuthenticationDialog.class.getSimpleName()) != null);
        // The sensor is made to report hardware and one enrolled fingerprint only after the dialog
        // is up.
        ShadowFingerprintManager sensor = Shadow.extract(login.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Pausing and resuming runs the screen's lifecycle again with the sensor in its new state.
        controller.pause().resume();
        // Earlier starts are cleared so the awaited start is the one caused by the fingerprint.
        shadowOf(login).clearNextStartedActivities();
        sensor.authenticationSucceeds();
        // A recognised fingerprint starts the facility selection for a result, without a password
        // being typed.
        OnboardingFlow.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals(ActFacilitySelection.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsForAKnownAddressAndRefusesAnUnknownOne() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        // The link only starts the screen; the test builds its own ActForgotPassword below.
        assertEquals(ActForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ActForgotPassword forgot = Robolectric.buildActivity(ActForgotPassword.class).setup().get();
        EditText email = forgot.findViewById(R.id.etForgotPasswordEmail);
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btnForgotPasswordSend).performClick();
        OnboardingFlow.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown address gives this toast, and the screen stays open.
        assertEquals("No account uses this e-mail address", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        // A new screen is used for the known address so the earlier toast and state do not carry
        // over.
        forgot = Robolectric.buildActivity(ActForgotPassword.class).setup().get();
        ((EditText) forgot.findViewById(R.id.etForgotPasswordEmail)).setText("operator@example.com");
        forgot.findViewById(R.id.btnForgotPasswordSend).performClick();
        // forgot is reassigned above, so an effectively final copy is needed for the method
        // reference.
        ActForgotPassword sent = forgot;
        OnboardingFlow.await(sent::isFinishing);
        // On success the screen finishes, and the toast names the address the mail was sent to.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("operator@example.com"));
    }
}
