/*
 * A Robolectric test of the feedback screen that drives ActFeedback through its views, then reads
 * back over HTTP what the server at BuildConfig.SERVER_URL holds under /Feedback. The first click,
 * with an empty text, must show the field error, keep the activity open and store nothing. The
 * second click, after the text is set, must finish the activity, show the sent message and store
 * exactly that one text.
 */
package core.app.common.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.EditText;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.feedback.ActFeedback;
import com.cyvino.communicator.uicomponents.AppTextInputLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The feedback form refuses an empty text and sends a filled one to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /** What the server stand-in keeps under /Feedback. */
    private static JSONArray kept() throws Exception {
        try (InputStream in = new URL(BuildConfig.SERVER_URL + "/Feedback").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    @Test
    public void anEmptyFormIsRefusedAndAFilledOneReachesTheServer() throws Exception {
        ActFeedback feedback = Robolectric.buildActivity(ActFeedback.class).setup().get();
        // Runs the tasks already queued on the paused main looper, so the screen is settled before
        // the first click.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals("Feedback is required", String.valueOf(((AppTextInputLayout) feedback.findViewById(R.id.tilFeedback)).getError()));
        assertFalse(feedback.isFinishing());
        // The empty form must store nothing, and this count of 0 also needs the server to start
        // with no feedback documents.
        assertEquals(0, kept().length());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("The gate scanner is slow");
        // Advances the main looper's clock by one second, running any tasks posted with delays up
        // to then, before the second click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        // The checks that follow come only after isFinishing turns true.
        OnboardingFlow.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.msg_feedback_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, kept().length());
        assertEquals("The gate scanner is slow", kept().getJSONObject(0).getString("feedback"));
    }
}
