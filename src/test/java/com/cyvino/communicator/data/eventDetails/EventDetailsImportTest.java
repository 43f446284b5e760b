/*
 * Writes an account_event.json file of five events into the app's files folder, imports it through
 * EventDetailsJsonDataSource, and reads the list back with EventDetailsDao. Ids and facility ids
 * are written through StringSanitizer.encrypt, and the selected facility in Pref is stored the
 * same way; the listed keys come back as plain 101 and 102. Of the five events, one is at facility
 * 2, one has status 2 and one is deleted, so only 101 and 102 remain, and 102 comes first because
 * it starts later.
 */
package com.cyvino.communicator.data.eventDetails;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.StringSanitizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The downloaded event file imported, and the events of the selected facility listed. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsImportTest {

    @Before
    public void setUp() throws Exception {
        // Starts from fresh stores, so no event from an earlier test is listed.
        DataLayerTestSupport.freshStores();
    }

    /**
     * Builds one event's JSON by concatenation; the name is not escaped, so it must not contain
     * quotes or backslashes.
     */
    private static String event(String id, String name, String facility, int status, int deleted, String start) {
        return "{\"_id\":\"" + StringSanitizer.encrypt(id) + "\",\"event_name\":\"" + name + "\",\"facility_id\":\""
                + StringSanitizer.encrypt(facility) + "\",\"status_id\":" + status + ",\"is_deleted\":" + deleted
                + ",\"start_time\":\"" + start + "\"}";
    }

    @Test
    public void onlyActiveEventsOfTheSelectedFacilityAreListedNewestFirst() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "account_event.json").toPath(), ("["
                + event("101", "Spring Concert", "1", 1, 0, "2024-05-01 18:00:00") + ","
                + event("102", "Summer Fair", "1", 1, 0, "2024-07-01 10:00:00") + ","
                + event("103", "Away Game", "2", 1, 0, "2024-06-01 10:00:00") + ","
                + event("104", "Ended Show", "1", 2, 0, "2024-06-01 10:00:00") + ","
                + event("105", "Deleted Show", "1", 1, 1, "2024-06-01 10:00:00") + "]").getBytes(StandardCharsets.UTF_8));
        // Stored in the same encrypted form as facility_id in the file.
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));

        // blockingSubscribe returns only after the import ends, so the read below sees the stored
        // events.
        new EventDetailsJsonDataSource().getEventDetails(dir.getPath(), null).blockingSubscribe();
        List<BaseEntity> events = new EventDetailsDao().getEvents().blockingGet();

        List<String> names = new ArrayList<>();
        for (BaseEntity event : events) {
            // Each entry's key is the plain id and its value is the event name.
            names.add(event.getKey() + " " + event.getValue());
        }
        assertEquals("[102 Summer Fair, 101 Spring Concert]", names.toString());
    }
}
