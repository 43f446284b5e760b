/*
 * Runs GetIncidentWorker and SaveIncidentWorker through WorkManager, enqueued by
 * SyncServiceController, and checks what lands in the Couchbase Lite store. setUp prepares a fresh
 * device in event 101 and starts an AccountServer with one incident document. run polls the work
 * tagged "test" until a condition holds, and tearDown cancels leftover work and stops the server.
 * The tests cover a fetched page stored with plain ids, an upload whose reply replaces the local
 * copy, and a call with no server listening, which leaves the work queued for another attempt.
 */
package com.cyvino.communicator.data.incidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.sync.SyncServiceController;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The incident sync workers, run by WorkManager against the server stand-in (on the port
 * of BuildConfig.SERVER_URL, with a data file written here).
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentSyncWorkersTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshDeviceInEvent101();

        // A new temporary directory for each test.
        Path folder = Files.createTempDirectory("account-server");
        // The path is relative to the working directory the tests run in.
        Files.copy(Paths.get("stubs/account-server/zip-files.txt"), folder.resolve("zip-files.txt"));
        // One incident with incident_id 7 and incident_unique_id 70; the stored document id
        // checked below, "incidentDetails-70", carries the 70.
        Files.write(folder.resolve("account-data.json"), ("{\"accounts\": [], \"documents\": {\"incidentDetails\": [{\"_id\": \"7\","
                + " \"incident_id\": \"7\", \"incident_unique_id\": \"70\", \"facility_id\": \"1\", \"event_id\": \"101\", \"status\": 4,"
                + " \"incident_type_name\": \"Lost child\", \"updated_on\": \"2024-05-01 18:30:00\", \"forms\": {\"primary_form\":"
                + " {\"formId\": \"5\", \"formData\": {\"priority\": [{\"id\": \"3\", \"name\": \"High\"}]}}}}]}}").getBytes(StandardCharsets.UTF_8));
        // Listens on the port of BuildConfig.SERVER_URL, which the workers call.
        server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(), folder.resolve("account-data.json"), folder.resolve("uploads"));
    }

    @After
    public void tearDown() {
        // No retry of this test's work may run in a later test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Enqueues the worker as the app does and runs the main looper until the work meets the condition. */
    private WorkInfo run(Class<? extends androidx.work.ListenableWorker> worker, Map<String, Object> input,
                         Predicate<WorkInfo> done) throws Exception {
        // Tagged "test" so the work can be found below; only strings and ints are put in the map,
        // which Data accepts.
        SyncServiceController.getInstance().enqueueWorker(worker, new Data.Builder().putAll(input).build(), "test");
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Runs work posted to the main looper, so that WorkManager's state changes can
            // proceed.
            ShadowLooper.idleMainLooper();
            // get() blocks until the current list of work infos is available.
            List<WorkInfo> infos = WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag("test").get();
            // Only the first info is checked: each test enqueues one worker under this tag, and
            // tearDown cancels earlier work.
            if (!infos.isEmpty() && done.test(infos.get(0))) {
                // One more idle lets main-thread work that follows the finish run before the
                // caller reads the store.
                ShadowLooper.idleMainLooper();
                return infos.get(0);
            }
            Thread.sleep(20);
        }
        // After 60 seconds without the condition, the test fails here.
        throw new AssertionError("the work did not end");
    }

    /**
     * requestType is passed through unchanged; the tests use 1 with GetIncidentWorker and 2 with
     * SaveIncidentWorker.
     */
    private static Map<String, Object> input(String url, int requestType) {
        Map<String, Object> input = new HashMap<>();
        input.put("url", url);
        input.put("request_type", requestType);
        input.put("input_data_type", "input_data_type_json_object");
        return input;
    }

    @Test
    public void getIncidentWorkerStoresThePageWithIdsDecrypted() throws Exception {
        // Done at any finished state, so a failure shows up as FAILED below instead of as a
        // timeout.
        WorkInfo work = run(GetIncidentWorker.class, input("Incident", 1), info -> info.getState().isFinished());

        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        // Selects _id, is_pending and the nested priority array; the document id comes back as
        // column 0 and the priority array as column 3.
        List<Result> rows = new IncidentLocalDataSource().getIncidentsData(Expression.property("incident_id").equalTo(Expression.string("7")),
                new ArrayList<>(Arrays.asList("_id", "is_pending", "forms.primary_form.formData.priority"))).blockingGet().get(0).allResults();
        assertEquals(1, rows.size());
        assertEquals("incidentDetails-70", rows.get(0).getString(0));
        // The _id property holds the server's "7", which is separate from the document id in
        // column 0.
        assertEquals("7", rows.get(0).getString("_id"));
        // The fetched document is stored with is_pending set to 1.
        assertEquals(1, rows.get(0).getInt("is_pending"));
        // The array's first element is a map whose id is "3".
        assertEquals("3", ((Map<?, ?>) rows.get(0).getArray(3).toList().get(0)).get("id"));
    }

    @Test
    public void saveIncidentWorkerUploadsTheIncidentAndStoresTheServersCopy() throws Exception {
        // Saved locally first; the worker gets its document id through the input map.
        IncidentDetails incident = IncidentStoreTest.incident("Medical");
        new IncidentDao().saveIncidentInDB(incident, new IncidentStoreTest.NoCallback());
        Map<String, Object> input = input("Incident", 2);
        input.put("documentId", incident.getDocumentId());

        WorkInfo work = run(SaveIncidentWorker.class, input, info -> info.getState().isFinished());

        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        Document stored = CouchDataBaseManager.getInstance().getDatabase().getDocument(incident.getDocumentId());
        // incident_id "8" and is_sync "0" come from the server's reply and replace the local
        // values, while the facility and type are kept.
        assertEquals("8", stored.getString("incident_id"));
        assertEquals("0", stored.getString("is_sync"));
        assertEquals("1", stored.getString("facility_id"));
        assertEquals("Medical", stored.getString("incident_type_name"));
    }

    @Test
    public void aCallThatGetsNoReplyIsRetried() throws Exception {
        // With nothing listening on the port, the worker's call gets no reply.
        server.stop(0);
        server = null;

        // Waits until at least one attempt has run and the work is no longer running.
        WorkInfo work = run(GetIncidentWorker.class, input("Incident", 1), info -> info.getRunAttemptCount() > 0 && info.getState() != WorkInfo.State.RUNNING);

        // ENQUEUED after an attempt means another attempt is scheduled rather than the work ending
        // as failed.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // booleanValue(true) matches every document, so an empty result shows that nothing was
        // stored.
        assertTrue(new IncidentLocalDataSource().getIncidentsData(Expression.booleanValue(true), new ArrayList<>())
                .blockingGet().get(0).allResults().isEmpty());
    }
}
