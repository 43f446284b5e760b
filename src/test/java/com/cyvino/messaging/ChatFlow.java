/*
 * JUnit rule that prepares the messaging tests: before() resets the stores and the MessageDatabase
 * singleton, signs this handset in, saves three device documents with facility mappings and web
 * user 11, and starts the account server and ChatServer. Tests call connectOther() before
 * startService(), so that device 2 is already listening when this handset joins the room.
 * awaitEvent and find read the events device 2 has received. after() stops both servers, closes
 * device 2's socket and destroys the service when those were created.
 */
package com.cyvino.messaging;

import com.corundumstudio.socketio.SocketIOServer;
import com.couchbase.lite.Database;
import com.couchbase.lite.MutableDocument;
import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.data.message.database.MessageDatabase;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.sun.net.httpserver.HttpServer;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import chatserver.ChatServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support for the messaging screens: the account and chat server stand-ins, this handset
 * signed in as device 1 ("Gate Tablet") of account 1 with its contacts stored (device 2 "Command
 * Post", device 3 "Gate Scanner", web user 11 "Dana Reyes"), and device 2 as a second chat client
 * (a plain socket.io client) whose received events are kept.
 */
public class ChatFlow extends ExternalResource {

    /**
     * Socket.io callbacks add to this list from their own threads while tests read it, hence the
     * synchronized list. Each entry holds the event name and the event's first argument.
     */
    public final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stays null until connectOther(); after() checks for that.
     */
    public Socket other;
    /**
     * Stays null until startService(); openThread in MessageThreadTest uses this to decide whether
     * to wait.
     */
    public ServiceController<ServiceSocketIO> service;
    private HttpServer accountServer;
    private SocketIOServer chatServer;

    @Override
    protected void before() throws Throwable {
        DataLayerTestSupport.freshStores();
        // Clears the static mInstance by reflection, so the next use builds a new message database
        // instead of reusing one from an earlier test.
        Field messages = MessageDatabase.class.getDeclaredField("mInstance");
        messages.setAccessible(true);
        messages.set(null, null);
        Pref pref = Pref.getInstance();
        pref.setUserLoginType("Operator");
        // The device and account ids are saved encrypted, as the app stores them.
        pref.setDeViceID(StringSanitizer.encrypt("1"));
        pref.setDeviceName("Gate Tablet");
        pref.setAccountId(StringSanitizer.encrypt("1"));
        pref.setChatWithDevice("1");
        pref.setChatWithWebUser("1");
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Each device, including device 1 itself, gets a communicator-<id> document and a
        // communicatorFacilityMapping-<id> document for facility "1".
        for (String[] device : new String[][]{{"1", "Gate Tablet"}, {"2", "Command Post"}, {"3", "Gate Scanner"}}) {
            database.save(new MutableDocument("communicator-" + device[0]).setData(Map.of("documentType", "communicator", "id", device[0],
                    "communicator_name", device[1], "device_type", "0", "is_deleted", 0)));
            database.save(new MutableDocument("communicatorFacilityMapping-" + device[0]).setData(Map.of("documentType", "communicatorFacilityMapping",
                    "communicator_id", Long.parseLong(device[0]), "facility_id", "1")));
        }
        // Web user 11 is in facility 1 and in a department with display_on_communicator "1".
        database.save(new MutableDocument("user-11").setData(Map.of("documentType", "user", "_id", Map.of("$oid", "11"), "first_name", "Dana",
                "last_name", "Reyes", "sort_name", "Dana Reyes", "job_title", "Supervisor",
                "login_status", "1", "is_deleted", "0", "facility", List.of(Map.of("id", "1")),
                "departments", List.of(Map.of("display_on_communicator", "1")))));
        accountServer = DataLayerTestSupport.startAccountServer();
        // The port is taken from BuildConfig.CHAT_URL, so the app's configured chat address
        // reaches this server.
        chatServer = ChatServer.start(URI.create(BuildConfig.CHAT_URL).getPort(), BuildConfig.SERVER_URL);
    }

    @Override
    protected void after() {
        chatServer.stop();
        accountServer.stop(0);
        ((ExecutorService) accountServer.getExecutor()).shutdown();
        if (other != null) {
            other.close();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** Device 2 connects and joins the account's room. */
    public void connectOther() throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives device 2 its own connection, not one shared with other sockets to the
        // same URL.
        options.forceNew = true;
        other = IO.socket(BuildConfig.CHAT_URL, options);
        // Listeners are added before connect() so that no event arriving early is lost.
        for (String event : new String[]{"newUserInRoom", "recievedMessage", "messageSent", "changeTypingStatus",
                "createdGroupNotification", "checkAndJoinGroup", "recieveGroupMessage"}) {
            other.on(event, args -> received.add(new Object[]{event, args[0]}));
        }
        List<Object> online = new ArrayList<>();
        // On connecting, device 2 joins account 1's room and asks for the online users. The
        // acknowledgement fills online, which ends the wait below.
        other.on(Socket.EVENT_CONNECT, args -> {
            other.emit("addUserInRoom", new JSONObject(Map.of("account_id", "1", "user_id", "2",
                    "device_id", "2", "first_name", "Command Post", "last_name", "", "status", 1)));
            other.emit("getAllUsers", new JSONObject(Map.of("account_id", "1")), (Ack) users -> online.add(users[0]));
        });
        other.connect();
        OnboardingFlow.await(() -> !online.isEmpty());
    }

    /** This handset's chat service, as the dashboard binds it, once connected to the chat server. */
    public void startService() throws Exception {
        service = OnboardingFlow.bindSocketService();
        // Returns once device 2 sees this handset (user_id "1") join the room.
        awaitEvent("newUserInRoom", user -> "1".equals(user.optString("user_id")));
    }

    /** The first event of that name received by device 2 that the condition accepts (60 s at most). */
    public JSONObject awaitEvent(String name, Predicate<JSONObject> condition) throws InterruptedException {
        // A one-element array lets the lambda keep the match it found.
        JSONObject[] found = new JSONObject[1];
        OnboardingFlow.await(() -> (found[0] = find(name, condition)) != null);
        // Reached when the wait ends without a match. The error reports how many events arrived,
        // for diagnosis.
        if (found[0] == null) {
            throw new AssertionError("device 2 got no " + name + ": " + received.size() + " events");
        }
        return found[0];
    }

    public JSONObject find(String name, Predicate<JSONObject> condition) {
        // Iterating a synchronized list needs its lock, or a concurrent add could break the loop.
        synchronized (received) {
            for (Object[] event : received) {
                // The first match in arrival order wins.
                if (event[0].equals(name) && condition.test((JSONObject) event[1])) {
                    return (JSONObject) event[1];
                }
            }
        }
        return null;
    }

    /** The messages in this handset's message store. */
    public static List<Message> stored() {
        // blockingGet waits for the query, so callers get the store's current contents.
        return new MessageRepository(RuntimeEnvironment.getApplication()).getAllMessages().blockingGet();
    }
}
