/*
 * Runs the Room database's notification and announcement DAOs against stores of their own. The
 * first two tests use a new in-memory database opened before each test and closed after it. They
 * insert rows with blocking Rx calls, then read LiveData queries through valueOf, which observes a
 * query, runs the Robolectric main looper until a first value arrives, and unsubscribes. The third
 * test writes a version-3 file by hand, opens it through NotificationRepository, and checks that
 * its row is still read.
 */
package com.cyvino.communicator.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.cyvino.communicator.data.announcements.AnnouncementDao;
import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.data.notification.NotificationDao;
import com.cyvino.communicator.data.notification.NotificationRepository;
import com.cyvino.communicator.data.notification.PushNotifications;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store of push notifications and announcements, through the app's Room DAOs. */
@RunWith(RobolectricTestRunner.class)
public class CommunicatorDatabaseTest {

    /**
     * Rebuilt by open before every test, so no rows carry over from one test to the next.
     */
    private CommunicatorDatabase db;

    @Before
    public void open() {
        // Nothing touches disk; allowMainThreadQueries lets the blocking get and await calls run
        // on the test thread, which Room otherwise refuses.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CommunicatorDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        // Closing an in-memory database discards its data.
        db.close();
    }

    /** First value that a fresh LiveData query delivers (Room computes it off the main thread). */
    private static <T> T valueOf(LiveData<T> data) throws InterruptedException {
        // Collects every delivery, but only the first is returned.
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        // observeForever makes the LiveData active without a lifecycle owner, which is what starts
        // Room's query.
        data.observeForever(observer);
        // Polls for up to 60 seconds; if nothing arrives, values.get(0) below throws
        // IndexOutOfBoundsException instead of hanging the test.
        for (long end = System.currentTimeMillis() + 60_000; values.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // The result is posted to the main thread, and it reaches the observer only when the
            // main looper is run here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without this, later deliveries would keep adding to the list and the LiveData would stay
        // active.
        data.removeObserver(observer);
        return values.get(0);
    }

    /**
     * The title is set as the message, so getMessage reads it back.
     */
    private static PushNotifications notification(String title, String body) {
        PushNotifications notification = new PushNotifications();
        notification.setMessage(title);
        notification.setBody(body);
        return notification;
    }

    @Test
    public void pushNotificationsListNewestFirstAndLeaveTheUnreadCountWhenMarkedRead() throws Exception {
        NotificationDao dao = db.notificationDao();
        // blockingGet waits for the insert and yields the new row id; the second insert's id is
        // kept for the lookups below.
        dao.insertPushNotification(notification("Incident assigned", "INC-12 at Gate 2")).blockingGet();
        long taskId = dao.insertPushNotification(notification("Task due", "Check the fire doors")).blockingGet();

        // The later insert comes first, because the list is ordered newest first.
        List<PushNotifications> all = valueOf(dao.loadAllPushNotifications());
        assertEquals("Task due", all.get(0).getMessage());
        assertEquals(taskId, all.get(0).getId());
        // Neither row is marked read yet, so passing false counts both of them.
        assertEquals(Long.valueOf(2), valueOf(dao.loadUnreadPushNotification(false)));
        // "%gate%" matches the body "INC-12 at Gate 2" even though the case differs, because
        // SQLite's LIKE ignores ASCII case; this shows that the filter searches the body as well
        // as the title.
        assertEquals("Incident assigned", valueOf(dao.loadFilteredPushNotifications("%gate%")).get(0).getMessage());

        PushNotifications opened = all.get(0);
        opened.setIsNotificationRead(true);
        // The row is written back by its primary key, and the unread count drops from 2 to 1.
        dao.updatePushNotification(opened).blockingAwait();
        assertEquals(Long.valueOf(1), valueOf(dao.loadUnreadPushNotification(false)));
        // The DAO looks rows up by an int id, so the long id returned by the insert is narrowed.
        assertTrue(valueOf(dao.loadPushNotificationById((int) taskId)).getIsNotificationRead());
        // The body is unchanged, because the whole row was written back.
        assertEquals("Check the fire doors", valueOf(dao.loadPushNotificationById((int) taskId)).getBody());
    }

    @Test
    public void announcementsAreKeptPerUserAndCountedUnreadUntilUpdated() throws Exception {
        AnnouncementDao dao = db.AnnouncementDao();
        Announcement announcement = new Announcement();
        announcement.setAnnouncementId(7);
        announcement.setModuleType("ANNOUNCEMENTS");
        announcement.setTopic("Evacuation drill");
        announcement.setPlainTextContent("Drill at noon on Friday");
        announcement.setTimeInMillis(1700000000000L);
        announcement.setUserId("u1");
        Announcement other = new Announcement();
        other.setTopic("Parking");
        other.setUserId("u2");
        // The id Room assigns is put back on the object, so the update below finds the stored row
        // by its key.
        announcement.setId(dao.insertAnnouncement(announcement).blockingGet());
        dao.insertAnnouncement(other).blockingGet();

        // Only u1's row is returned; u2's "Parking" row is left out.
        List<Announcement> mine = valueOf(dao.loadAnnouncement("u1"));
        assertEquals(1, mine.size());
        // announcementId is a field separate from the row id: it reads back 7, while the row id is
        // assigned by Room.
        assertEquals(7, mine.get(0).getAnnouncementId());
        assertEquals(announcement.getId(), valueOf(dao.loadFilteredAnnouncement("u1", "%noon%")).get(0).getId());
        // The same pattern under u2 matches nothing, so the filter holds to the user as well as to
        // the text.
        assertEquals(0, valueOf(dao.loadFilteredAnnouncement("u2", "%noon%")).size());
        // The unread count is not per user: it counts the rows of both u1 and u2.
        assertEquals(Long.valueOf(2), valueOf(dao.loadUnreadAnnouncement(false)));

        announcement.setAnnouncementRead(true);
        dao.updateAnnouncement(announcement).blockingAwait();
        // Marking u1's row read leaves only u2's unread, so the count goes from 2 to 1.
        assertEquals(Long.valueOf(1), valueOf(dao.loadUnreadAnnouncement(false)));
        assertTrue(valueOf(dao.loadAnnouncementById((int) announcement.getId())).isAnnouncementRead());
    }

    @Test
    public void aVersion3StoreIsMigratedToVersion5KeepingItsNotifications() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The repository below opens this same file by name, so it must exist before any Room code
        // runs.
        SQLiteDatabase old = context.openOrCreateDatabase("communicator_database", Context.MODE_PRIVATE, null);
        // The table is built by hand with the columns and defaults of a version-3 store.
        old.execSQL("CREATE TABLE push_notifications (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, notification_id TEXT,"
                + " account_id TEXT, to_id TEXT, from_id TEXT, message_type INTEGER NOT NULL, to_name TEXT, from_name TEXT,"
                + " facility_id TEXT, is_seen INTEGER NOT NULL, is_due_seen INTEGER NOT NULL, event_id TEXT,"
                + " message_read_date_time TEXT, is_sync INTEGER NOT NULL, extra_params TEXT, badge INTEGER NOT NULL,"
                + " sound INTEGER NOT NULL, message TEXT, body TEXT, incident_no TEXT DEFAULT '',"
                + " isNotificationRead INTEGER DEFAULT '0' NOT NULL)");
        // Only the NOT NULL columns without defaults and the title are given; isNotificationRead
        // takes its default of 0, so the row counts as unread.
        old.execSQL("INSERT INTO push_notifications (message_type, is_seen, is_due_seen, is_sync, badge, sound, message)"
                + " VALUES (1, 0, 0, 0, 0, 0, 'Incident assigned')");
        // Room compares SQLite's user_version with its own version on open, so this marks the file
        // as a version-3 store.
        old.setVersion(3);
        // Closed so that only the repository has the file open.
        old.close();

        // The repository opens the store from the context, not from the in-memory db field.
        NotificationRepository repository = new NotificationRepository(context);
        // One unread row: the old row kept its read flag of 0.
        assertEquals(Long.valueOf(1), valueOf(repository.getUnreadNotificationCount()));
        assertEquals("Incident assigned", valueOf(repository.getAllPushNotifications()).get(0).getMessage());
        // The announcement table can be queried after the open and holds no rows, since the old
        // store had none.
        assertEquals(0, valueOf(CommunicatorDatabase.getInstance(context).AnnouncementDao().loadAllAnnouncement()).size());
    }
}
