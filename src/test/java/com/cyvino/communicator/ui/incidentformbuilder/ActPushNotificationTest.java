/*
 * Reports an incident on the server with a PUT, then feeds AppFireBaseMessagingService a push that
 * assigns it to device "7". The test follows the posted notification's content intent into
 * ActPushNotification. Setup resets the Room store, downloads the account data, marks the user as
 * logged in and stores the encrypted device id "7", which matches the push's assigned_to_id.
 * ActPushNotification then either opens the incident's form for a result, opens form selection for
 * a multi-form incident, or shows a permission dialog and closes. After each test, the queued work
 * is cancelled and the Room store reset again.
 */
package com.cyvino.communicator.ui.incidentformbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncidentTest;
import com.cyvino.communicator.ui.incidentformbuilder.selectform.ActSelectForm;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * An incident assigned to the device by a push, reported elsewhere (on the server stand-in): its
 * notification opens ActPushNotification, which checks the view permission and the event, fetches
 * the incident and opens its form.
 */
@RunWith(RobolectricTestRunner.class)
public class ActPushNotificationTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void downloadTheAccountsDataForOperator7() throws Exception {
        DataLayerTestSupport.freshRoomStore();
        new ActNewIncidentTest().downloadTheAccountsData();
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("7"));
    }

    @After
    public void stopTheWork() throws Exception {
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
        DataLayerTestSupport.freshRoomStore();
    }

    /**
     * A JSON fragment spliced into the PUT body: type "Medical Emergency" with a form_count of 1
     * and a primary form whose e1 is "Jo Park".
     */
    private static final String MEDICAL = "\"incident_type_id\": \"1\", \"incident_type_name\": \"Medical Emergency\", \"form_count\": 1,"
            + " \"forms\": {\"primary_form\": {\"formId\": \"f1\", \"formName\": \"Medical report\", \"formData\": {\"e1\": \"Jo Park\"}}}";

    /** Reports an incident of the event and type on the stand-in, pushes its assignment and opens the screen its notification opens. */
    private static ActPushNotification pushIncident(String eventId, String typeAndForms) throws Exception {
        // incident_no is always "INC-90"; the reply's incident_id is read back and sent as the
        // push's incident_id.
        HttpURLConnection put = OnboardingFlow.sendToServer("PUT", "/Incident", "{\"facility_id\": \"1\", \"event_id\": \"" + eventId + "\", \"incident_unique_id\": \"90\","
                + " \"incident_no\": \"INC-90\", \"status\": 1, \"is_deleted\": 0, \"is_draft\": 0, " + typeAndForms + "}");
        String incidentId = String.valueOf(new ObjectMapper().readValue(put.getInputStream(), Map.class).get("incident_id"));

        AppFireBaseMessagingService service = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        // Key and value pairs laid flat, 18 entries, read two at a time by the loop below.
        String[] push = {"module_type", "ims_assigned_to", "assigned_to_id", "[\"7\"]", "from_type", "1", "incident_id", incidentId,
                "incident_no", "INC-90", "facility_id", "1", "event_id", eventId, "title", "Incident assigned", "body", "Gate 2"};
        for (int i = 0; i < push.length; i += 2) {
            data.putString(push[i], push[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification is posted.
        OnboardingFlow.await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's PendingIntent keeps the intent it fires, which must target
        // ActPushNotification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActPushNotification.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ActPushNotification.class, open).setup().get();
    }

    /** Waits for the form the screen opens for 3002 and shows it. */
    private static ActNewIncident openedForm(ActPushNotification screen) throws Exception {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // The form opens after the incident is fetched, so the test polls for the launch.
        OnboardingFlow.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(ActNewIncident.class.getName(), opened[0].intent.getComponent().getClassName());
        assertEquals(3002, opened[0].requestCode);
        ActNewIncident form = Robolectric.buildActivity(ActNewIncident.class, opened[0].intent).setup().get();
        OnboardingFlow.await(() -> ActNewIncidentTest.field(form, "e1") != null);
        assertEquals("Jo Park", ActNewIncidentTest.field(form, "e1").getTextEditText().getText().toString());
        // Returning RESULT_OK from the form finishes the push screen.
        shadowOf(screen).receiveResult(opened[0].intent, Activity.RESULT_OK, new Intent());
        assertTrue("the screen closes with the form", screen.isFinishing());
        return form;
    }

    @Test
    public void theNotificationOfAnIncidentOfTheSelectedEventOpensItsForm() throws Exception {
        ActNewIncident form = openedForm(pushIncident("101", MEDICAL));
        // Event "101" is the selected one, so the banner stays hidden.
        assertEquals(View.GONE, form.limitedInfoBanner.getVisibility());
    }

    @Test
    public void anIncidentOfAnotherEventIsFetchedWithItsEventAndShownWithTheBanner() throws Exception {
        // Event "102" is not the selected one, so the form shows the limited-info banner.
        ActNewIncident form = openedForm(pushIncident("102", MEDICAL));
        assertEquals(View.VISIBLE, form.limitedInfoBanner.getVisibility());
    }

    @Test
    public void eachFurtherFormOfAnIncidentWithThreeFormsGetsItsOwnData() throws Exception {
        // form_count is 3, but the PUT carries only the primary form, so the screen asks for the
        // form choice.
        ActPushNotification screen = pushIncident("101", "\"incident_type_id\": \"2\", \"incident_type_name\": \"Lost Property\", \"form_count\": 3,"
                + " \"forms\": {\"primary_form\": {\"formId\": \"f2\", \"formName\": \"Lost item\", \"formData\": {\"e1\": \"Blue umbrella\"}}}");
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        OnboardingFlow.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals("the choice of its forms", ActSelectForm.class.getName(), opened[0].intent.getComponent().getClassName());
        // The view model's forms map holds f3 and f4; f4 is named "Witness statement", and the two
        // formData objects are distinct, so editing one does not change the other.
        Map<String, FormInfo> forms = screen.viewModel.incidentDetailsLiveData.getValue().getFormsMap();
        assertEquals("Witness statement", forms.get("f4").getFormName());
        assertNotSame(forms.get("f3").getFormData(), forms.get("f4").getFormData());
    }

    @Test
    public void withoutTheViewPermissionTheScreenSaysSoAndCloses() throws Exception {
        // Removing INCIDENT_VIEW from the shared permission set makes the screen answer with a
        // dialog that names the incident number.
        AppConfig.getInstance().permissions.remove("INCIDENT_VIEW");
        ActPushNotification screen = pushIncident("101", MEDICAL);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You do not have permission to view incident INC-90.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // No work tagged "updateAssociatedPerson" was queued, which the test takes as proof that
        // nothing was fetched.
        assertTrue("nothing is fetched", WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag("updateAssociatedPerson").get().isEmpty());
    }
}
