/*
 * Stores two announcements for user 1 through the repository, opens the queue from the dashboard's
 * drawer, and checks the list: newest first, unread rows bold, and an unread count in the
 * subtitle. Tapping a row marks it read. Setup resets the stores and Room, signs in as operator
 * device 1, and binds the download and chat services. Teardown destroys the chat service and
 * clears Room again, so no rows carry into other tests.
 */
package com.cyvino.communicator.ui.announcements;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.announcements.AnnouncementRepository;
import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The drawer's announcements, as the pushes store them in Room, newest first, with their read state. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementQueueTest {

    private ServiceController<ServiceSocketIO> socketService;

    @Before
    public void signedInDevice() throws Exception {
        DataLayerTestSupport.freshStores();
        DataLayerTestSupport.freshRoomStore();
        Pref.getInstance().setUserLoginType("Operator");
        // Device id 1 matches the user id "1" set on the stored announcements.
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("1"));
        OnboardingFlow.bindDownloadService();
        socketService = OnboardingFlow.bindSocketService();
    }

    @After
    public void stopSocketService() throws Exception {
        socketService.destroy();
        DataLayerTestSupport.freshRoomStore();
    }

    private static void store(String topic) {
        Announcement announcement = new Announcement();
        announcement.setTopic(topic);
        announcement.setPlainTextContent(topic + " text");
        announcement.setUserId("1");
        // The insert runs on the io scheduler, and blockingGet waits for it, so both rows exist
        // before the dashboard opens.
        new AnnouncementRepository(RuntimeEnvironment.getApplication()).insertAnnouncement(announcement)
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void theDrawerOpensTheAnnouncementsNewestFirstAndATapMarksOneRead() throws Exception {
        store("Gates open at six");
        // Stored second, so it is the newest and is expected at row 0.
        store("Parking lot B closed");
        ActDashboard dashboard = Robolectric.buildActivity(ActDashboard.class).setup().get();
        dashboard.findViewById(R.id.ctvNavigationAnnouncement).performClick();
        // The next started activity is read only after onDrawerClosed, which is called directly
        // with null.
        dashboard.onDrawerClosed(null);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // The queue screen is built from the intent the dashboard started.
        AnnouncementQueueActivity queue = Robolectric.buildActivity(AnnouncementQueueActivity.class, started).setup().get();

        ListView list = queue.findViewById(R.id.listSelection);
        // The rows load asynchronously, so the wait lasts until both are present.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView newest = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Parking lot B closed", newest.getText().toString());
        // Bold marks an unread announcement.
        assertEquals(Typeface.BOLD, newest.getTypeface().getStyle());
        assertEquals("Gates open at six", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Both announcements are still unread, so the subtitle count is 2.
        assertEquals(queue.getString(R.string.label_announcements_unread, 2), queue.getSupportActionBar().getSubtitle());

        // Taps the newest row, which should mark it read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits until the subtitle count drops from 2 to 1.
        await(() -> queue.getString(R.string.label_announcements_unread, 1).contentEquals(queue.getSupportActionBar().getSubtitle()));
        TextView read = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        // getView builds a new row view; a null typeface is treated as normal.
        assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
    }
}
