/*
 * Signs in against the account server the app is built to reach, then drives
 * CommunicatorRemoteDataSource. It runs updateDeviceStatus after a good password and after a
 * refused one, and getCommunicator for a login type. One callbacks object records each outcome as
 * a string in outcome. The tests poll that string with DataLayerTestSupport.await, which runs the
 * main looper where the answers arrive.
 */
package com.cyvino.communicator.data.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's sign-in steps and device list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicatorRemoteDataSourceTest {

    private HttpServer server;
    /**
     * Set by whichever callback fires and null until then, which is what the waits below poll for.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();
    private final AtomicReference<DeviceDetails> device = new AtomicReference<>();

    private final CommunicatorDataSource.LoadCommunicatorCallbacks callbacks = new CommunicatorDataSource.LoadCommunicatorCallbacks() {
        @Override
        public void onDataLoaded(List<Communicator> devices) {
            List<String> names = new ArrayList<>();
            for (Communicator communicator : devices) {
                names.add(communicator.getCommunicatorName());
            }
            // Records the device names in list order, for example "loaded [Gate Tablet, Steward
            // Tablet]".
            outcome.set("loaded " + names);
        }

        @Override
        public void onDataNotAvailable() {
            outcome.set("not available");
        }

        @Override
        public void onErrorOccurred() {
            outcome.set("error");
        }

        @Override
        public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {
            device.set(deviceDetails);
            outcome.set("updated");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test starts with fresh preferences and database and no stored device ID.
        DataLayerTestSupport.freshStores();
        PersistUserData.getInstance().setDeviceID("");
        server = DataLayerTestSupport.startAccountServer();
    }

    @After
    public void tearDown() {
        // Stops at once, so the next test can bind the same port.
        server.stop(0);
    }

    /** The sign-in request the login screen makes: user name and password at /communicatorAuthenticate. */
    private void signIn(String password) throws InterruptedException {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("user_name", "operator@example.com");
        credentials.put("password", password);
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, "/communicatorAuthenticate", credentials);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                reply.set(response);
            }

            @Override
            public void failure(Throwable e, String message) {
                // A refused sign-in also sets a reply, so the wait below ends either way; the
                // empty object marks the failure.
                reply.set(new JSONObject());
            }
        };
        builder.build().execute();
        DataLayerTestSupport.await(() -> reply.get() != null);
    }

    @Test
    public void aSignedInDeviceIsRegisteredAndItsPermissionsStored() throws Exception {
        signIn("operator1");
        // Stores device ID 1, encrypted as the app keeps it; the assertion below decrypts the
        // reported ID back to 1.
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("1"));

        new CommunicatorRemoteDataSource().updateDeviceStatus(RuntimeEnvironment.getApplication(), callbacks);
        DataLayerTestSupport.await(() -> outcome.get() != null);

        assertEquals("updated", outcome.get());
        assertEquals("1", StringSanitizer.decrypt(device.get().getId()));
        // Besides firing the callback, the update stores the login type, the event-mode
        // permission, the enabled features and the device's location assignments, which are read
        // back here.
        assertEquals("Operator", Pref.getInstance().getUserLoginType());
        assertTrue(Pref.getInstance().getEventModePermission());
        assertEquals(Arrays.asList("ims", "request_tracker", "COMM_SIGNATURE_UPLOAD", "COMM_FILE_UPLOAD", "COMM_PROTOCOL_TO_HANDLE"),
                AppConfig.getInstance().enabledFeatures);
        // getCommunicatorAssignedToLocationsList(1, 1) returns the single id 1.
        assertEquals(Arrays.asList(1L), new CommunicatorDao().getCommunicatorAssignedToLocationsList(1, 1));
    }

    @Test
    public void aRefusedSignInEndsInTheErrorCallback() throws Exception {
        signIn("wrong");
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("1"));

        new CommunicatorRemoteDataSource().updateDeviceStatus(RuntimeEnvironment.getApplication(), callbacks);
        DataLayerTestSupport.await(() -> outcome.get() != null);

        // After the refused sign-in, the update ends in the error callback instead of the update
        // one.
        assertEquals("error", outcome.get());
    }

    @Test
    public void theDeviceListOffersTheDevicesOfTheLoginType() throws Exception {
        signIn("operator1");
        // Set directly, because this test does not run updateDeviceStatus, which is what stores it
        // in the first test.
        Pref.getInstance().setUserLoginType("Operator");

        new CommunicatorRemoteDataSource().getCommunicator(RuntimeEnvironment.getApplication(), callbacks);
        DataLayerTestSupport.await(() -> outcome.get() != null);

        assertEquals("loaded [Gate Tablet, Steward Tablet]", outcome.get());
    }
}
