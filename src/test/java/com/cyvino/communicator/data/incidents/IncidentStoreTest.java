/*
 * Saves two incidents through IncidentRepository and IncidentLocalDataSource into the Couchbase
 * Lite store. It then queries them by event and type, selecting the listed properties, and reads
 * the matching document back by its id. Before each test, freshStores clears the Pref and
 * CouchDataBaseManager singletons by reflection. incident builds the sample incident that
 * IncidentSyncWorkersTest also saves. The success flag is asserted right after saveIncident
 * returns, so the test needs the save to have finished by then.
 */
package com.cyvino.communicator.data.incidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Incidents saved through the app's save path and read back as the queue reads them. */
@RunWith(RobolectricTestRunner.class)
public class IncidentStoreTest {

    /** This test's preferences and database, not an earlier test's. */
    public static void freshStores() throws Exception {
        // The names must match the private static fields in Pref and CouchDataBaseManager; if
        // either is renamed, getDeclaredField throws NoSuchFieldException.
        for (Field field : new Field[]{Pref.class.getDeclaredField("sharedPrefInstance"),
                CouchDataBaseManager.class.getDeclaredField("ourInstance")}) {
            // Both fields are private, so access has to be opened before they can be written.
            field.setAccessible(true);
            // Writing null to the static field drops the instance an earlier test left behind.
            field.set(null, null);
        }
        // Pref is set up again against the test application straight away.
        Pref.initializeSharedPref(RuntimeEnvironment.getApplication());
    }

    /** An incident of event 101 at facility 1, as the incident form fills it in. */
    static IncidentDetails incident(String typeName) {
        IncidentDetails incident = new IncidentDetails();
        incident.setFacilityId("1");
        incident.setEventId("101");
        incident.setStatus(1);
        incident.setIncidentTypeName(typeName);
        // is_sync is stored as given, and the query below reads back "1".
        incident.setIsSync("1");
        FormInfo primaryForm = new FormInfo();
        primaryForm.setFormId("5");
        primaryForm.setFormData(new FormData());
        // Stored under the key "primary_form"; the read-back looks the form up by the same key and
        // expects form id "5".
        incident.getFormsMap().put("primary_form", primaryForm);
        return incident;
    }

    @Before
    public void setUp() throws Exception {
        freshStores();
    }

    @Test
    public void aSavedIncidentIsInTheQueueAndReadsBack() {
        IncidentDetails incident = incident("Medical");
        // A one-element array, so the anonymous callback can set the flag.
        boolean[] saved = {false};
        IncidentRepository repository = new IncidentRepository(new IncidentLocalDataSource(), null, null);
        repository.saveIncident(incident, new IncidentDataSource.OnIncidentSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                saved[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        // A second incident in the same event but of another type, which the query below must
        // leave out.
        repository.saveIncident(incident("Fire"), new NoCallback());

        assertTrue(saved[0]);
        // Matches event_id 101 and type Medical and selects the listed properties; each row holds
        // the document id in column 0.
        ArrayList<ResultSet> queue = repository.getIncidentsData(
                Expression.property("event_id").equalTo(Expression.string("101")).and(
                        Expression.property("incident_type_name").equalTo(Expression.string("Medical"))),
                new ArrayList<>(Arrays.asList("incident_type_name", "is_sync"))).blockingGet();
        List<Result> rows = queue.get(0).allResults();
        // Only Medical matches; Fire is excluded by its type.
        assertEquals(1, rows.size());
        // Column 0 holds the document id that the incident carries after the save.
        assertEquals(incident.getDocumentId(), rows.get(0).getString(0));
        assertEquals("1", rows.get(0).getString("is_sync"));

        // Reads the whole document back by that id, including the nested forms map.
        IncidentDetails readBack = repository.getIncidentDetailsDocument(rows.get(0).getString(0)).blockingFirst();
        assertEquals("Medical", readBack.getIncidentTypeName());
        assertEquals("5", readBack.getFormsMap().get("primary_form").getFormId());
    }

    /**
     * Ignores both outcomes; used for saves whose result is not checked, including those in
     * IncidentSyncWorkersTest.
     */
    static class NoCallback implements IncidentDataSource.OnIncidentSaveCallback {
        @Override
        public void onSaveSuccessful() {
        }

        @Override
        public void onError() {
        }
    }
}
