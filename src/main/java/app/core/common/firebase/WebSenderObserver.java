package app.core.common.firebase;

import android.content.Context;
import android.content.Intent;

import com.cyvino.messaging.ui.messages.ActMessageThread;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import io.reactivex.observers.DisposableObserver;

/**
 * The stored user who sent a pushed chat message from the web: the message is notified, a tap
 * opening its thread with that user's details. A user not found locally notifies nothing.
 */
public class WebSenderObserver extends DisposableObserver<User> {

    private final AppFireBaseMessagingService service;
    private final Message message;

    public WebSenderObserver(AppFireBaseMessagingService service, Message message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void onNext(User user) {
        AppFireBaseMessagingService.showChatNotification(service, message, threadIntent(service, message,
                user.getPhoto(), user.getEmailAddress(), user.getCellphonePhoneNumber(), user.getJobTitle()));
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * The message thread screen on the message's conversation, with the extras that
     * ActMessageThread.createGroupThreadIntent / createMessageThreadIntent give it.
     */
    static Intent threadIntent(Context context, Message message, String photo, String email, String phone, String jobTitle) {
        Intent intent = new Intent(context, ActMessageThread.class);
        if (message.getIsGroupMessage() == 1) {
            return intent.putExtra("groupId", message.getGroupId()).putExtra("isGroupCreated", false);
        }
        return intent.putExtra("name", message.getFromName())
                .putExtra("user_id", message.getFromId())
                .putExtra("user_type", message.getFromType())
                .putExtra("url", photo)
                .putExtra("email_address", email)
                .putExtra("phone_number", phone)
                .putExtra("job_title", jobTitle)
                .putExtra("is_mass_message", message.getIsMassMessage())
                .putExtra("id", message.getId())
                .putExtra("mass_message_title", message.getTitleMassMessage());
    }
}
