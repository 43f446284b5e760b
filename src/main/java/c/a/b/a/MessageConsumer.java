package c.a.b.a;

import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * Sends the read status built by ServiceSocketIO.messageToJson (message 4 from a client) to the
 * chat server.
 */
public class MessageConsumer implements Consumer<JSONObject> {

    private final ServiceSocketIO service;

    public MessageConsumer(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void accept(JSONObject status) {
        if (service.socket != null) {
            service.socket.emit("updateMessageStatus", status);
        }
    }
}
