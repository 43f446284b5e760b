package com.cyvino.communicator.data;

import static org.junit.Assert.assertTrue;

import androidx.work.impl.WorkManagerImpl;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.database.CommunicatorDatabase;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the data-layer tests share: fresh stores per test, waiting for answers, the server stand-in. */
public final class DataLayerTestSupport {

    private DataLayerTestSupport() {
    }

    /** The preferences, database and permissions of this test's application, not of an earlier test's. */
    public static void freshStores() throws Exception {
        setStatic(Pref.class, "sharedPrefInstance");
        Pref.initializeSharedPref(RuntimeEnvironment.getApplication());
        setStatic(CouchDataBaseManager.class, "ourInstance");
        AppConfig.instance = null;
    }

    /** WorkManager started again, on its next use, for this test's application, not an earlier test's. */
    public static void freshWorkManager() throws Exception {
        setStatic(WorkManagerImpl.class, "sDelegatedInstance");
        setStatic(WorkManagerImpl.class, "sDefaultInstance");
    }

    /** Fresh stores and WorkManager, on a device in facility 1 and event 101. */
    public static void freshDeviceInEvent101() throws Exception {
        freshStores();
        freshWorkManager();
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        Pref.getInstance().setSelectedEventID("101");
    }

    /** The app's Room store of this test's application, not of an earlier or a later test's. */
    public static void freshRoomStore() throws Exception {
        Field database = CommunicatorDatabase.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((CommunicatorDatabase) database.get(null)).close();
        }
        database.set(null, null);
    }

    /** Runs the main looper (where answers arrive) until the condition holds, for 60 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The account server stand-in, with its shipped data file, on the port of BuildConfig.SERVER_URL. */
    public static HttpServer startAccountServer() throws Exception {
        return AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(),
                Paths.get("stubs/account-server/account-data.json"), Paths.get("target/account-server/uploads"));
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
