/*
 * Starts an AccountServer on the port of BuildConfig.SERVER_URL with one event_form document, has
 * FormRepository fetch it through EventFormRemoteDataSource, and then polls EventFormDao until the
 * form is stored. Stored keys are compared after StringSanitizer.decrypt, so the form is found by
 * its server id "ef-901". The server is stopped in a finally block, so a failed assertion does not
 * leave the port bound for later tests.
 */
package com.cyvino.communicator.data.formBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.formBuilder.models.Form;
import com.cyvino.communicator.utility.StringSanitizer;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import accountserver.AccountServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event form layouts: fetched from the account's server and stored, then read back through the DAO. */
@RunWith(RobolectricTestRunner.class)
public class EventFormTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void formsFetchedFromTheServerAreStoredAndReadBack() throws Exception {
        File data = folder.newFile("account-data.json");
        // The id has the {"$oid": ...} shape, yet the stored key decrypts to the bare "ef-901".
        Files.write(data.toPath(), ("{\"accounts\":[],\"documents\":{\"event_form\":[{\"_id\":{\"$oid\":\"ef-901\"},"
                + "\"account_id\":1,\"created_by_name\":\"Dispatch\",\"form_data\":[{\"id\":\"s1\",\"type\":\"elementSection\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Created empty, in the same folder the server is given.
        folder.newFile("zip-files.txt");
        HttpServer server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(), data.toPath(), folder.getRoot().toPath());
        try {
            // Only the remote source is given to the repository.
            TestObserver<List<Form>> fetch = new FormRepository(new EventFormRemoteDataSource(), null, null)
                    .getForms("", null).test();
            Form stored = null;
            // The save runs on the io executor after the reply: wait for it (a cold JVM is slow).
            for (long end = System.currentTimeMillis() + 60_000; stored == null && System.currentTimeMillis() < end; ) {
                // Runs work posted to the main thread, then gives the fetch up to 10 ms to end
                // before the store is checked again.
                shadowOf(Looper.getMainLooper()).idle();
                fetch.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
                // Every stored form is scanned on each round, and a match on the decrypted key
                // ends the loop.
                for (Form form : new EventFormDao().getEventForm().blockingGet()) {
                    if ("ef-901".equals(StringSanitizer.decrypt(form.getKey()))) {
                        stored = form;
                    }
                }
            }
            // Checked after the loop: the fetch must have completed, not only stored its form.
            fetch.assertComplete();
            assertNotNull("the fetched form is stored", stored);
            assertEquals("Dispatch", stored.getCreatedByName());
            // The nested form_data list is stored with its elements, not only the top-level
            // fields.
            assertEquals("elementSection", stored.getFormData().get(0).getType());
        } finally {
            // Runs even when an assertion above fails.
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
        }
    }
}
