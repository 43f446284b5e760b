/*
 * Checks that two disclaimer screens put the message from their launching intent into the same
 * text view. One screen is built through its createIntent factory; the test also checks its action
 * bar title and that its home item finishes it. The other is built from a plain intent carrying
 * the DISCLAIMER_MESSAGE extra.
 */
package com.cyvino.communicator.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignatureDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The protocol-to-handle and signature disclaimer screens show the text their intent carries. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

    private static String shownText(Activity screen) {
        // Idles the main looper first, so text set by posted work is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.txtDisclaimerMessage)).getText().toString();
    }

    @Test
    public void protocolToHandleShowsTheMessageOfItsIntent() {
        ActProtocolToHandleMessage screen = Robolectric.buildActivity(ActProtocolToHandleMessage.class,
                ActProtocolToHandleMessage.createIntent(RuntimeEnvironment.getApplication(), "Call security first")).setup().get();
        assertEquals("Call security first", shownText(screen));
        assertEquals(screen.getString(R.string.title_protocol_to_handle), screen.getSupportActionBar().getTitle());
        // android.R.id.home is the action bar's home item, sent here as a menu click.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue("its close icon closes it, as back does", screen.isFinishing());
    }

    @Test
    public void signatureDisclaimerShowsTheMessageOfItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSignatureDisclaimer.class)
                .putExtra("DISCLAIMER_MESSAGE", "I confirm the details above.");
        assertEquals("I confirm the details above.", shownText(Robolectric.buildActivity(ActSignatureDisclaimer.class, intent).setup().get()));
    }
}
