package c.a.b.a;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageConstant;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableSingleObserver;

import org.json.JSONObject;

/**
 * The chat server's messageSent reply for a message sent from here: the stored message (found by
 * its local id) takes the server's id and status.
 */
public class MessageSentObserver extends DisposableSingleObserver<Message> {

    private final ServiceSocketIO service;
    private final JSONObject sent;

    public MessageSentObserver(ServiceSocketIO service, JSONObject sent) {
        this.service = service;
        this.sent = sent;
    }

    @Override
    public void onSuccess(Message message) {
        message.setMessageId(sent.optString("id", message.getMessageId()));
        message.setMessageStatus(sent.optInt("message_status", MessageConstant.MESSAGE_STATUS_SENT));
        service.messageRepository.update(message).subscribe();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
