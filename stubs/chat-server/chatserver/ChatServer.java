// Stand-in for the chat server (README, "Chat server stand-in").
package chatserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the chat server: the Socket.IO events of ServiceSocketIO (socket.io-client 1.0.0)
 * on netty-socketio, on 127.0.0.1. Users of an account see who is online, one-to-one messages go
 * to the other user (kept until that user connects) and their delivered and read statuses back to
 * the sender, group messages go to the group's members, as the account's server lists them
 * (/GroupMessage/getGroupData), typing is passed on, and on the /activatemarker namespace a
 * marker change reaches the other clients of the same account, facility and event.
 *
 * Start: {@code mvn -q compile exec:java@chat-server} (arguments, both optional: port and the
 * account server's URL; defaults the port of BuildConfig.CHAT_URL and BuildConfig.SERVER_URL).
 */
public class ChatServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final String accountServerUrl;
    private final SocketIOServer server;
    /** Connected users by user id: what they sent with addUserInRoom. */
    private final Map<String, Map<String, Object>> online = new HashMap<>();
    /** Events for users not connected, by user id, sent when they connect. */
    private final Map<String, List<Object[]>> pending = new HashMap<>();
    /** One-to-one messages by their id, so that statuses go back to the sender. */
    private final Map<String, Map<String, Object>> messages = new HashMap<>();
    /** Group members (user ids) by group id, as read from the account's server. */
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    private ChatServer(int port, String accountServerUrl) {
        this.accountServerUrl = accountServerUrl.replaceAll("/+$", "");
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        // A restart binds again at once, while connections of the last run are still closing.
        configuration.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(configuration);
        server.addEventListener("addUserInRoom", Map.class, (client, data, ack) -> addUser(client, data));
        server.addEventListener("getAllUsers", Map.class, (client, data, ack) -> ack.sendAckData(onlineUsers(data.get("account_id"))));
        server.addEventListener("sendMessage", Map.class, (client, data, ack) -> sendMessage(client, data, ack));
        server.addEventListener("updateMessageStatus", Map.class, (client, data, ack) -> updateStatus(data));
        server.addEventListener("typing", Map.class, (client, data, ack) -> emit(String.valueOf(data.get("to")), "changeTypingStatus", data));
        server.addEventListener("joinGroupOnConnection", Map.class, (client, data, ack) -> joinGroups(client));
        server.addEventListener("joinGroup", Map.class, (client, data, ack) -> client.joinRoom(groupRoom(data.get("group_id"))));
        server.addEventListener("sendMessageInGroup", Map.class, (client, data, ack) -> sendGroupMessage(client, data, ack));
        server.addEventListener("groupChatTyping", Map.class, (client, data, ack) ->
                server.getRoomOperations(groupRoom(data.get("group_id"))).sendEvent("changeGroupChatTypingStatus", client, data));
        server.addEventListener("updateGroupChatMessageStatus", Map.class, (client, data, ack) -> updateGroupStatus(data));
        server.addDisconnectListener(this::removeUser);
        SocketIONamespace markers = server.addNamespace("/activatemarker");
        markers.addEventListener("add_to_room", Map.class, (client, data, ack) -> client.joinRoom(markerRoom(data)));
        markers.addEventListener("marker_activated_deactivated", Map.class, (client, data, ack) -> {
            for (String room : client.getAllRooms()) {
                if (room.startsWith("marker:")) {
                    markers.getRoomOperations(room).sendEvent("marker_activated_deactivated", client, data);
                }
            }
        });
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(BuildConfig.CHAT_URL).getPort();
        String accountServer = args.length > 1 ? args[1] : BuildConfig.SERVER_URL;
        start(port, accountServer);
        System.out.println("Chat server stand-in on http://127.0.0.1:" + port + " (account server " + accountServer + ")");
    }

    /** Serves on 127.0.0.1:port until the returned server is stopped. */
    public static SocketIOServer start(int port, String accountServerUrl) {
        SocketIOServer server = new ChatServer(port, accountServerUrl).server;
        server.start();
        return server;
    }

    // ---- users ----

    private synchronized void addUser(SocketIOClient client, Map<String, Object> user) {
        String userId = String.valueOf(user.get("user_id"));
        client.set("user_id", userId);
        client.joinRoom(userRoom(userId));
        client.joinRoom(accountRoom(user.get("account_id")));
        online.put(userId, user);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("user_id", userId);
        status.put("status", String.valueOf(user.get("status")));
        broadcast(user.get("account_id"), client, "newUserInRoom", user);
        broadcast(user.get("account_id"), client, "changeUsersChatStatus", status);
        if (user.get("my_status") != null) {
            status.put("my_status", user.get("my_status"));
            broadcast(user.get("account_id"), client, "changeUsersMyStatus", status);
        }
        for (Object[] event : pending.getOrDefault(userId, new ArrayList<>())) {
            client.sendEvent((String) event[0], event[1]);
        }
        pending.remove(userId);
    }

    private synchronized void removeUser(SocketIOClient client) {
        String userId = client.get("user_id");
        if (userId != null && online.containsKey(userId) && server.getRoomOperations(userRoom(userId)).getClients().size() <= 1) {
            Map<String, Object> user = online.remove(userId);
            broadcast(user.get("account_id"), client, "leaveroom", Map.of("user_id", userId));
        }
    }

    private synchronized List<String> onlineUsers(Object accountId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> user : online.entrySet()) {
            if (String.valueOf(user.getValue().get("account_id")).equals(String.valueOf(accountId))) {
                ids.add(user.getKey());
            }
        }
        return ids;
    }

    private void broadcast(Object accountId, SocketIOClient except, String event, Object data) {
        server.getRoomOperations(accountRoom(accountId)).sendEvent(event, except, data);
    }

    /** To every connection of the user, or kept until the user connects. */
    private synchronized void emit(String userId, String event, Object data) {
        if (online.containsKey(userId)) {
            server.getRoomOperations(userRoom(userId)).sendEvent(event, data);
        } else if (!event.equals("changeTypingStatus")) {
            pending.computeIfAbsent(userId, id -> new ArrayList<>()).add(new Object[]{event, data});
        }
    }

    // ---- one-to-one messages ----

    private void sendMessage(SocketIOClient client, Map<String, Object> message, AckRequest ack) {
        message.put("id", newId());
        if (message.get("hr_created_on") == null) {
            message.put("hr_created_on", now());
        }
        message.put("message_status", 1);
        synchronized (this) {
            messages.put(String.valueOf(message.get("id")), message);
        }
        emit(String.valueOf(message.get("to")), "recievedMessage", message);
        client.sendEvent("messageSent", status(message, 1));
        ack.sendAckData(message.get("id"));
    }

    /** A status (3 delivered, 4 read) sent by the recipient goes back to the sender. */
    private void updateStatus(Map<String, Object> update) {
        Map<String, Object> message;
        synchronized (this) {
            message = messages.get(String.valueOf(update.get("id")));
        }
        int status = Integer.parseInt(String.valueOf(update.get("message_status")));
        if (message != null && status > (int) message.get("message_status")) {
            message.put("message_status", status);
            emit(String.valueOf(message.get("from")), "messageSent", status(message, status));
        }
    }

    private static Map<String, Object> status(Map<String, Object> message, int status) {
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("id", message.get("id"));
        sent.put("local_id", message.get("local_id"));
        sent.put("to", message.get("to"));
        sent.put("message_status", status);
        return sent;
    }

    // ---- groups ----

    private void joinGroups(SocketIOClient client) {
        String userId = client.get("user_id");
        synchronized (this) {
            for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
                if (group.getValue().contains(userId)) {
                    client.joinRoom(groupRoom(group.getKey()));
                }
            }
        }
    }

    /**
     * To the members in the group's room; a connected member not in it yet is asked to join it
     * (checkAndJoinGroup), the others get it when they connect. The first message of a group the
     * server did not know tells its connected members that the group exists.
     */
    private void sendGroupMessage(SocketIOClient client, Map<String, Object> message, AckRequest ack) {
        String groupId = String.valueOf(message.get("group_id"));
        boolean known;
        synchronized (this) {
            known = groups.containsKey(groupId);
        }
        Set<String> members = known ? groups.get(groupId) : readGroup(groupId);
        message.put("id", newId());
        message.put("hr_created_on", now());
        client.joinRoom(groupRoom(groupId));
        Set<String> inRoom = new LinkedHashSet<>();
        for (SocketIOClient member : server.getRoomOperations(groupRoom(groupId)).getClients()) {
            inRoom.add(member.get("user_id"));
        }
        server.getRoomOperations(groupRoom(groupId)).sendEvent("recieveGroupMessage", message);
        for (String member : members) {
            if (!inRoom.contains(member)) {
                if (!known && online.containsKey(member)) {
                    emit(member, "createdGroupNotification", Map.of("group_id", groupId));
                }
                emit(member, "checkAndJoinGroup", message);
            }
        }
        ack.sendAckData(message.get("id"));
    }

    private void updateGroupStatus(Map<String, Object> update) {
        server.getRoomOperations(groupRoom(update.get("group_id"))).sendEvent("updateGroupChatSentMessagesStatus", update);
    }

    /** The group's members, from the account's server. */
    @SuppressWarnings("unchecked")
    private Set<String> readGroup(String groupId) {
        Set<String> members = new LinkedHashSet<>();
        try {
            URL url = new URL(accountServerUrl + "/GroupMessage/getGroupData?group_id=" + URLEncoder.encode(groupId, StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            try (InputStream in = connection.getInputStream()) {
                Map<String, Object> reply = JSON.readValue(in, Map.class);
                for (Map<String, Object> group : (List<Map<String, Object>>) reply.getOrDefault("data", List.of())) {
                    for (Map<String, Object> member : (List<Map<String, Object>>) group.getOrDefault("group_details", List.of())) {
                        members.add(StringSanitizer.decrypt(String.valueOf(member.get("user_device_id"))));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            groups.put(groupId, members);
        }
        return members;
    }

    // ---- names ----

    private static String userRoom(Object userId) {
        return "user:" + userId;
    }

    private static String accountRoom(Object accountId) {
        return "account:" + accountId;
    }

    private static String groupRoom(Object groupId) {
        return "group:" + groupId;
    }

    private static String markerRoom(Map<String, Object> data) {
        return "marker:" + data.get("account_id") + ":" + data.get("facility_id") + ":" + data.get("event_id");
    }

    /** A new message id: the time, then a counter, as 24 hex digits. */
    private String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, lastId.incrementAndGet());
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
