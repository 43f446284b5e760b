/*
 * Checks the method channel that MainActivity's Flutter engine answers. The test writes the native
 * prefs file, sends three method calls over the engine's binary messenger and checks the reply to
 * each. Each reply is read straight after its send, so the test relies on the answer arriving
 * before send returns.
 */
package com.cyvino.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Flutter host's channel "com.cyvino.communicator" answers from the native app's saved prefs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void channelAnswersFromTheNativeAppsPrefs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit() writes synchronously, so the values are in the prefs file before the channel is
        // asked.
        activity.getSharedPreferences("pref247software", Context.MODE_PRIVATE).edit()
                .putInt("APP_VERSION", 42).putString("access_token", "tok")
                .putBoolean("is_installation_authenticated", true).commit();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        List<Object> replies = new ArrayList<>();

        messenger.send("com.cyvino.communicator", new MethodCall("getNativeAppVersion", null), replies::add);
        // Each reply is a list whose first element is the answer.
        assertEquals(Collections.singletonList(42), replies.remove(0));

        messenger.send("com.cyvino.communicator", new MethodCall("getSharedPrefsData",
                Collections.singletonMap("key", "access_token,is_installation_authenticated,user_id")), replies::add);
        // The keys are asked for as one comma-separated string, and the answer is a JSON text with
        // one entry per key; user_id was never stored, so it comes back as JSON null.
        JSONObject prefs = new JSONObject((String) ((List<?>) replies.remove(0)).get(0));
        assertEquals("tok", prefs.getString("access_token"));
        assertTrue(prefs.getBoolean("is_installation_authenticated"));
        assertTrue(prefs.isNull("user_id"));

        messenger.send("com.cyvino.communicator", new MethodCall("openSettings", null), replies::add);
        assertTrue("other names get no reply", replies.isEmpty());
    }
}
