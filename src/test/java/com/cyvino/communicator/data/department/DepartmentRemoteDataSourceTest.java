/*
 * Runs the department fetch against a local HTTP server started by AccountServer from a JSON data
 * file that holds two departments. The first test fetches through DepartmentRepository and waits
 * for the fetch to complete. It then polls DepartmentLocalDataSource until both rows for facility
 * "12" can be read, and checks their order and the parent chain. The second test overrides the
 * endpoint with a path the server does not know and expects an error with no value. Facility "12"
 * is set in Pref before each test and is the one the local reads ask for.
 */
package com.cyvino.communicator.data.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.local.pref.Pref;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Departments pulled from the account's server: stored with the selected facility's mapping; a refused request fails. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentRemoteDataSourceTest {

    /**
     * Holds the data file and zip-files.txt that the server is started with, and is deleted after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        File data = folder.newFile("account-data.json");
        // Department 2 names department 1 as its parent, which is why the hierarchy of 2 reads
        // "Security > First Aid".
        Files.write(data.toPath(), ("{\"accounts\":[],\"documents\":{\"department\":["
                + "{\"id\":\"1\",\"account_id\":1,\"department_name\":\"Security\",\"parent_department_id\":0,\"ims\":1,\"communicator\":1,\"is_deleted\":0},"
                + "{\"id\":\"2\",\"account_id\":1,\"department_name\":\"First Aid\",\"parent_department_id\":1,\"ims\":1,\"communicator\":1,\"is_deleted\":0}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Created empty, in the folder the server is given along with the data file.
        folder.newFile("zip-files.txt");
        // Listens on the port of BuildConfig.SERVER_URL, so the app's own client reaches it
        // unchanged.
        server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(), data.toPath(), folder.getRoot().toPath());
        Pref.getInstance().setSelectedFacilityID("12");
    }

    @After
    public void stopServer() {
        // stop(0) returns without waiting for open exchanges; shutting the executor down then lets
        // its threads end.
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }

    private static void await(TestObserver<?> observer) throws InterruptedException {
        // Ends at the first value or error, or after 60 seconds; the caller asserts what arrived.
        for (long end = System.currentTimeMillis() + 60_000; observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end; ) {
            // Runs work posted to the main thread, then waits up to 10 ms for the stream to end.
            shadowOf(Looper.getMainLooper()).idle();
            observer.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void fetchedDepartmentsAreListedForTheSelectedFacility() throws Exception {
        TestObserver<List<Department>> fetch = new DepartmentRepository(null, new DepartmentRemoteDataSource(), null)
                .getDepartments("", null).test();
        await(fetch);
        fetch.assertComplete();

        List<String> names = new ArrayList<>();
        // The rows can land after the fetch completes, so the local read is retried every 10 ms
        // for up to 60 seconds until both are there.
        for (long end = System.currentTimeMillis() + 60_000; names.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            names.clear();
            for (Department department : new DepartmentLocalDataSource().getDepartments("12", null).blockingFirst()) {
                names.add(department.getDepartmentName());
            }
        }
        // The names come back in alphabetical order, "First Aid" before "Security", not in the
        // order of the file.
        assertEquals("[First Aid, Security]", names.toString());
        assertEquals("Security > First Aid", new DepartmentLocalDataSource().getDepartmentHierarchy("2"));
    }

    @Test
    public void refusedRequestEndsInError() throws Exception {
        // The anonymous subclass changes only the endpoint path.
        TestObserver<List<Department>> fetch = new DepartmentRemoteDataSource() {
            @Override
            public String getAPIEndPoint() {
                return "/departmentList";
            }
        }.getDepartments("", null).test();
        await(fetch);
        fetch.assertNoValues();
        // The server's refusal reaches the observer as an error whose message carries the server's
        // "Unknown endpoint" text.
        assertTrue(fetch.errors().get(0).getMessage().contains("Unknown endpoint"));
    }
}
