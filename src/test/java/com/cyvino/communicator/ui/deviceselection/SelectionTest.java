/*
 * Runs each selection screen for an operator who signs in before every test. OnboardingFlow.list
 * finds a screen's list, and OnboardingFlow.pick taps a row and returns the class name of the
 * screen started next. The tests follow facility, then device, then event, and read back what each
 * pick wrote into Pref. Back from the device or event screen returns result code 5.
 */
package com.cyvino.communicator.ui.deviceselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvino.communicator.ui.OnboardingFlow.list;
import static com.cyvino.communicator.ui.OnboardingFlow.pick;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.datadownload.ActDataDownload;
import com.cyvino.communicator.ui.eventselection.ActEventSelection;
import com.cyvino.communicator.ui.facilityselection.ActFacilitySelection;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.communicator.utility.StringSanitizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Facility, device and event selection after an operator's sign-in, as the screens join them. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void signIn() throws Exception {
        // Every test starts from a fresh login screen signed in with these operator credentials.
        OnboardingFlow.signIn(Robolectric.buildActivity(ActLogin.class).setup().get(), "operator@example.com", "operator1");
    }

    /**
     * Depth-first search for the first EditText in a view tree, used to reach the reset dialog's
     * text field. A view that is not a ViewGroup skips the loop and yields null unless it is
     * itself an EditText.
     */
    private static EditText firstEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks the first facility and then the first device, returning the class name of the screen
     * the device pick opens.
     */
    private static String pickFacilityAndDevice() throws InterruptedException {
        pick(Robolectric.buildActivity(ActFacilitySelection.class).setup().get(), 0);
        return pick(Robolectric.buildActivity(ActDeviceSelection.class).setup().get(), 0);
    }

    @Test
    public void facilityThenDeviceRegistersTheHandsetAndOpensTheEventSelection() throws Exception {
        ActFacilitySelection facilities = Robolectric.buildActivity(ActFacilitySelection.class).setup().get();
        assertEquals("Main Arena", list(facilities).getAdapter().getItem(0));
        assertEquals(ActDeviceSelection.class.getName(), pick(facilities, 0));
        assertEquals("1", Pref.getInstance().getSelectedFacilityID());

        ActDeviceSelection devices = Robolectric.buildActivity(ActDeviceSelection.class).setup().get();
        assertEquals("an operator sees the operator devices only", 2, list(devices).getAdapter().getCount());
        assertEquals(ActEventSelection.class.getName(), pick(devices, 0));
        // The device id is stored encrypted; decrypting it gives the plain "1".
        assertEquals("1", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
        assertEquals("Gate Tablet", Pref.getInstance().getDeviceName());
        assertTrue(Pref.getInstance().getEventModePermission247() && Pref.getInstance().getEventModePermission());

        // Back from the device screen returns 5 and clears the chosen device from PersistUserData.
        devices.onBackPressed();
        assertEquals(5, shadowOf(devices).getResultCode());
        assertNull(PersistUserData.getInstance().getDeviceID());
    }

    @Test
    public void aDeviceHeldByAnotherHandsetIsResetWithTheAccountPassword() throws Exception {
        // The device is first taken under the ANDROID_ID "this-handset". Switching the id to
        // "another-handset" makes the same device look held by a different handset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-handset");
        pickFacilityAndDevice();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "another-handset");
        ActDeviceSelection devices = Robolectric.buildActivity(ActDeviceSelection.class).setup().get();
        ListView list = list(devices);
        // Earlier started activities are cleared so the final check sees only the one started
        // after the reset.
        shadowOf(devices).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The reset dialog appears only after background work, so the test polls until it is
        // showing.
        OnboardingFlow.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        // The account password, the same one used at sign-in, is what the reset dialog asks for.
        firstEditText(reset.getWindow().getDecorView()).setText("operator1");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OnboardingFlow.await(() -> shadowOf(devices).peekNextStartedActivity() != null);
        assertEquals(ActEventSelection.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventSelectionOffers247ModeAndTheFacilitysEventsAndOpensTheDownload() throws Exception {
        pickFacilityAndDevice();
        ActEventSelection events = Robolectric.buildActivity(ActEventSelection.class).setup().get();
        ListView list = list(events);
        // Row 0 is the 24/7 mode entry, followed by the facility's two events. Index 2 is
        // therefore "Spring Concert".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_24_7_mode), list.getAdapter().getItem(0));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Spring Concert", list.getAdapter().getItem(2));
        assertEquals(ActDataDownload.class.getName(), pick(events, 2));
        // Picking a named event sets event mode 0 and stores its name, id and type id.
        assertEquals(0, Pref.getInstance().getEventMode());
        assertEquals("Spring Concert", Pref.getInstance().getSelectedEventName());
        assertEquals("the event's plain id", "101", Pref.getInstance().getSelectedEventID());
        assertEquals("its event type", "1", Pref.getInstance().getSelectedEventTypeID());

        events.onBackPressed();
        assertEquals(5, shadowOf(events).getResultCode());

        pick(Robolectric.buildActivity(ActEventSelection.class).setup().get(), 0);
        assertEquals(1, Pref.getInstance().getEventMode());
        // 24/7 mode sets event mode 1. The joined string is empty only when both the event id and
        // its type id are empty.
        assertEquals("24/7 mode keeps no event", "", Pref.getInstance().getSelectedEventID() + Pref.getInstance().getSelectedEventTypeID());
    }
}
