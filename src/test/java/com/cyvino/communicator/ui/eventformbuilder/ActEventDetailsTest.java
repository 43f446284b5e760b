/*
 * Downloads the account's data through OnboardingFlow, then builds the event details screen
 * directly. It waits until the presenter's activeRequests counter falls to 0, so the loaded types,
 * categories and entities are on the form. The test then picks options through each field's
 * picker, checks that an empty event name blocks submission, and submits. Finally it reads the
 * event back from the server's /event endpoint and from the local "eventDetails-101" document.
 */
package com.cyvino.communicator.ui.eventformbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The selected event's details on the account's event form, after the data download: its types,
 * categories and entities loaded for its fields, the form submitted to the server stand-in and
 * stored on the device. Nothing in the app starts this screen, so the test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActEventDetailsTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void downloadTheAccountsData() throws Exception {
        OnboardingFlow.downloadTheAccountsData();
    }

    /**
     * Runs the work posted to the main looper, so posted results reach the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each form field is found by a view tag equal to its form key.
     */
    private static TextFieldElement field(ActEventDetails screen, String key) {
        return screen.getWindow().getDecorView().findViewWithTag(key);
    }

    /** Picks a field's option on the picker it opens; the options are the loaded ones. */
    @SuppressWarnings("unchecked")
    private static String pick(ActEventDetails screen, String key, int option) {
        // Tapping the field's text starts a picker for a result, with its options under
        // "FIELD_OPTION". The chosen option goes back under "SELECTED_FIELD_OPTION", and the
        // field's displayed text is returned.
        field(screen, key).getTextEditText().performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        BaseEntity chosen = ((ArrayList<BaseEntity>) picker.intent.getSerializableExtra("FIELD_OPTION")).get(option);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("SELECTED_FIELD_OPTION", chosen));
        idle();
        return field(screen, key).getTextEditText().getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theEventsDetailsAreLoadedOnItsFormAndSubmittedToTheServer() throws Exception {
        ActEventDetails screen = Robolectric.buildActivity(ActEventDetails.class).setup().get();
        // Idling on each poll lets posted replies run while the test waits for every presenter
        // request to finish.
        OnboardingFlow.await(() -> {
            idle();
            return ((core.app.internal.ui.eventdetails.EventDetailsPresenterImpl) screen.presenter).activeRequests.get() == 0;
        });
        assertEquals(screen.getString(R.string.act_title_event_details), screen.getSupportActionBar().getTitle());
        assertEquals("Spring Concert", field(screen, "event_name").getTextEditText().getText().toString());
        assertEquals("Concert", field(screen, "event_type").getTextEditText().getText().toString());
        assertEquals("Outdoor", pick(screen, "event_category", 0));
        // Option 1 shows the name "North Park", but the server later stores the id "2" for this
        // field.
        assertEquals("North Park", pick(screen, "facility_id_dropdown", 1));
        // With the required name emptied, the submit click must leave the screen open.
        field(screen, "event_name").getTextEditText().setText("");
        screen.findViewById(R.id.btnSubmitForm).performClick();
        assertFalse("the event's name is required", screen.isFinishing());
        field(screen, "event_name").getTextEditText().setText("Spring Concert II");
        field(screen, "expected_attendance").getTextEditText().setText("5000");
        screen.findViewById(R.id.btnSubmitForm).performClick();
        // The submission completes in the background, so the test polls, idling each time, until
        // the screen finishes.
        OnboardingFlow.await(() -> {
            idle();
            return screen.isFinishing();
        });

        // The server is queried by the encrypted event id, and the first record of its "data" list
        // is read.
        Map<String, Object> reply = new ObjectMapper().readValue(new URL(BuildConfig.SERVER_URL + "/event?_id=" + StringSanitizer.encrypt("101")), Map.class);
        Map<String, Object> event = ((List<Map<String, Object>>) reply.get("data")).get(0);
        assertEquals("Spring Concert II", event.get("event_name"));
        assertEquals("5000", event.get("expected_attendance"));
        // The category is stored as a list of objects, each with a "name".
        assertEquals("Outdoor", ((Map<?, ?>) ((List<?>) event.get("event_category")).get(0)).get("name"));
        assertEquals("2", event.get("facility_id_dropdown"));
        assertEquals("the device keeps the submitted details", "Spring Concert II",
                CouchDataBaseManager.getInstance().getDatabase().getDocument("eventDetails-101").getString("event_name"));
        assertTrue(screen.isFinishing());
    }
}
