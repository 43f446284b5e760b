package c.a.b.a;

import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.messaging.services.ServiceSocketIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of /getChatMessages: the messages are saved, and a full page of 50 asks for the next page,
 * after the last id received.
 */
public class ChatMessagesCallback implements RequestCallback {

    private final ServiceSocketIO service;

    public ChatMessagesCallback(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void success(JSONObject response) {
        JSONArray messages = response.optJSONArray("data");
        service.saveIncomingMessages(messages);
        if (messages != null && messages.length() == 50) {
            ServiceSocketIO.fetchChatMessages(service, messages.optJSONObject(49).optString("id"), true);
        }
    }

    @Override
    public void failure(Throwable error, String errorMessage) {
        error.printStackTrace();
    }
}
