/*
 * Opens the support screen through the shared drawer helper and checks its list. There are four
 * rows: the first three start dial, mail and browser intents, and the last opens the feedback
 * screen. The rows are clicked in order, and each started activity is taken off the queue before
 * the next click.
 */
package com.cyvino.communicator.ui.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.feedback.ActFeedback;
import com.cyvino.communicator.ui.settings.SettingsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support screen, opened from the dashboard's drawer; each row starts its intent. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Test
    public void eachSupportRowCallsMailsOrOpensItsContact() {
        Intent intent = SettingsTest.fromDrawer(R.id.txtNavigationSupport);
        assertEquals(ActSupport.class.getName(), intent.getComponent().getClassName());
        ActSupport support = Robolectric.buildActivity(ActSupport.class, intent).setup().get();
        // Idles the main looper so work posted during setup has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = support.findViewById(R.id.listSupport);
        assertEquals(4, list.getAdapter().getCount());

        // Each expected entry joins the action and the data URI with a space, as the loop builds
        // them, so a row with the right action but another URI still fails.
        String[] expected = {Intent.ACTION_DIAL + " tel:+15550100", Intent.ACTION_SENDTO + " mailto:support@example.com",
                Intent.ACTION_VIEW + " https://example.com/support"};
        for (int row = 0; row < expected.length; row++) {
            // The view is null, and the position and id are both the row index; the screen's item
            // listener must cope without the clicked view.
            list.performItemClick(null, row, row);
            Intent started = shadowOf(support).getNextStartedActivity();
            assertEquals(expected[row], started.getAction() + " " + started.getData());
        }
        // The fourth row is checked by the class it starts, because it names an activity rather
        // than an action.
        list.performItemClick(null, 3, 3);
        assertEquals(ActFeedback.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }
}
