/*
 * Tests ServiceSocketIO as built by Robolectric when no chat server answers. The first test binds
 * it through a Messenger, registers a reply Messenger with message 2, and expects unread counts
 * back as message 4 in arg1, including an update after a message is marked read. The second test
 * listens on the chat port with a plain ServerSocket, reads the request line of each of the two
 * connections the service opens, closes them unanswered, and expects the offline broadcast.
 */
package com.cyvino.messaging.services;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRepository;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The chat service as the dashboard binds it, with no chat server to answer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSocketIOTest {

    /**
     * Builds a Message with only the ids and status that the unread count depends on.
     */
    private static Message message(String id, String from, String to, int status) {
        Message message = new Message();
        message.setMessageId(id);
        message.setFromId(from);
        message.setToId(to);
        message.setMessageStatus(status);
        return message;
    }

    @Test
    public void aRegisteredClientGetsTheUnreadCountAsMessage4AndItsUpdates() throws Exception {
        DataLayerTestSupport.freshStores();
        // The counted messages are those addressed to this user id, socket-me.
        Pref.getInstance().setUserLoginType("Web");
        Pref.getInstance().setUserId("socket-me");
        MessageRepository repository = new MessageRepository(RuntimeEnvironment.getApplication());
        // Unread: two from ann, one from bob; not counted: one already read, one to someone else.
        for (Message message : new Message[]{message("s1", "ann", "socket-me", 3), message("s2", "ann", "socket-me", 3),
                message("s3", "bob", "socket-me", 1), message("s4", "bob", "socket-me", 4), message("s5", "ann", "bob", 3)}) {
            // Each insert runs on the io scheduler and is awaited, so all five are stored before
            // the service starts.
            repository.insertMessage(message).subscribeOn(Schedulers.io()).blockingGet();
        }
        ServiceController<ServiceSocketIO> controller = Robolectric.buildService(ServiceSocketIO.class).create();
        // The binder returned by onBind is wrapped so messages can be sent to the service.
        Messenger service = new Messenger(controller.get().onBind(new Intent()));
        List<Integer> badges = new ArrayList<>();
        android.os.Message register = android.os.Message.obtain(null, 2);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message reply) {
                // For message 4, the count in arg1 is recorded. Any other reply is recorded as its
                // negated what, so it is not mistaken for the positive counts awaited below.
                badges.add(reply.what == 4 ? reply.arg1 : -reply.what);
            }
        });
        service.send(register);
        // The count is 3: s1 and s2 (status 3) and s3 (status 1) are addressed to socket-me. s4 is
        // already read (status 4), and s5 goes to bob.
        DataLayerTestSupport.await(() -> badges.contains(3));

        // Marking s1 read leaves two unread, and the service sends the new count without another
        // request.
        repository.updateReadStatus("s1");
        DataLayerTestSupport.await(() -> badges.contains(2));
        controller.destroy();
    }

    @Test
    public void bothSocketsDialTheChatServerSettingAndAFailedConnectionMarksContactsOffline() throws Exception {
        DataLayerTestSupport.freshStores();
        List<String> broadcasts = new ArrayList<>();
        // Registered before the service is created, so an early broadcast is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_offline_status"));
        List<String> requests = new ArrayList<>();
        ServiceController<ServiceSocketIO> controller;
        // Binds the chat URL's port on loopback, so the service's sockets connect here. Closing it
        // after two accepts means later attempts have nothing to connect to.
        try (ServerSocket server = new ServerSocket(URI.create(BuildConfig.CHAT_URL).getPort(), 50, InetAddress.getLoopbackAddress())) {
            // An accept that gets no connection fails after 10 s instead of hanging the test.
            server.setSoTimeout(10_000);
            controller = Robolectric.buildService(ServiceSocketIO.class).create();
            // The chat socket and the marker socket; each connection is closed unanswered.
            for (int i = 0; i < 2; i++) {
                try (Socket connection = server.accept()) {
                    // Only the first 19 characters of the request line are kept: the method and
                    // the socket.io path with the start of its query.
                    requests.add(new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine().substring(0, 19));
                }
            }
        }
        // Both connections opened with a socket.io handshake request.
        assertEquals("[GET /socket.io/?EIO, GET /socket.io/?EIO]", requests.toString());
        // The unanswered connections end in the offline broadcast.
        DataLayerTestSupport.await(() -> broadcasts.contains("action_offline_status"));
        controller.destroy();
    }
}
