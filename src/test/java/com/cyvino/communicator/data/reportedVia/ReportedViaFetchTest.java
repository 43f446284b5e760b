/*
 * Serves a JSON file of reported vias from a local AccountServer started on the port of
 * BuildConfig.SERVER_URL. The vias are fetched through ReportedViaRepository's remote source, then
 * read back through the local source. An earlier facility link is saved before the fetch, and the
 * final read shows it replaced by the fetched links. The selected facility is set to 1 because the
 * local query is limited to that facility.
 */
package com.cyvino.communicator.data.reportedVia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.Expression;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import accountserver.AccountServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reported vias fetched from the account's server, stored with their facility links and read back. */
@RunWith(RobolectricTestRunner.class)
public class ReportedViaFetchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFetchStoresTheReportedViasAndReplacesTheirFacilityLinks() throws Exception {
        CouchDataBaseManager.getInstance().resetDatabase();
        // The selected facility is stored encrypted, as the app stores it.
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        ReportedViaRemoteDataSource remote = new ReportedViaRemoteDataSource();
        // The earlier link ties via 6 to facility 1. The fetch lists via 6 only under facility 2,
        // so Phone would be offered at the end if this link survived the fetch.
        ReportedViaFacilityMapping earlier = new ReportedViaFacilityMapping();
        earlier.setReportedViaId(6);
        earlier.setFacilityId("1");
        remote.saveDocuments(Collections.singletonList(earlier));

        File data = folder.newFile("account-data.json");
        // Via 5 (Communicator) has ims 1 and facility 1. Via 6 (Phone) has ims 1 and facility 2.
        // Via 7 (Radio) has ims 0 and facilities 1 and 2.
        Files.write(data.toPath(), ("{\"accounts\":[],\"documents\":{\"reportedVia\":["
                + "{\"id\":\"5\",\"reported_via\":\"Communicator\",\"ims\":1,\"is_deleted\":0,\"facility_id\":[1]},"
                + "{\"id\":\"6\",\"reported_via\":\"Phone\",\"ims\":1,\"is_deleted\":0,\"facility_id\":[2]},"
                + "{\"id\":\"7\",\"reported_via\":\"Radio\",\"ims\":0,\"is_deleted\":0,\"facility_id\":[1,2]}]}}").getBytes(StandardCharsets.UTF_8));
        // An empty file created in the folder whose path is passed to the server below.
        folder.newFile("zip-files.txt");
        // The server listens on the port from BuildConfig.SERVER_URL, so the remote source's
        // requests reach it.
        HttpServer server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(), data.toPath(), folder.getRoot().toPath());
        try {
            TestObserver<List<ReportedVia>> fetch = new ReportedViaRepository(null, remote, null).getReportedVia("", null).test();
            // Idles the main looper and waits 10 ms on each pass, for up to 60 seconds, so that
            // work posted to the main thread can run until the fetch ends.
            for (long end = System.currentTimeMillis() + 60_000; !fetch.isTerminated() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                fetch.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
            }
            // One more idle after the fetch ends runs anything still posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            fetch.assertComplete();
        } finally {
            // Runs in finally, so the server and its executor are shut down even when the fetch
            // fails.
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
        }

        // As the incident form asks: the selected facility's reported vias of the ims module.
        ReportedViaRepository local = new ReportedViaRepository(new ReportedViaLocalDataSource(), null, null);
        // Of the ims>0 vias, Radio has ims 0 and Phone now links only to facility 2. That leaves
        // Communicator for facility 1.
        List<ReportedVia> offered = local.getReportedViasList(Expression.property("ims").greaterThan(Expression.intValue(0))).blockingFirst();
        assertEquals(1, offered.size());
        assertEquals("Communicator", offered.get(0).getReportedVia());
        // The default communicator via is expected to be via 5.
        assertEquals("5", local.getDefaultCommunicatorReportedVia().blockingFirst().getId());
    }
}
