/*
 * Waits for the sender's stored User, then shows a notification for the message through
 * ServiceSocketIO.showNotification. The tap intent comes from threadIntent, filled with the user's
 * photo, email address, cellphone number and job title. SenderRoleObserver uses the same
 * threadIntent, passing empty contact details and the role as the job title. A notification is
 * shown for each user the stream emits.
 */
package c.a.b.a;

import android.content.Context;
import android.content.Intent;

import com.cyvino.messaging.ui.messages.ActMessageThread;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableObserver;

/**
 * Notifies a message from a web user, once the sender's stored user is read: a tap opens the
 * message's thread.
 */
public class SenderUserObserver extends DisposableObserver<User> {

    private final ServiceSocketIO service;
    private final Message message;

    public SenderUserObserver(ServiceSocketIO service, Message message) {
        this.service = service;
        this.message = message;
    }

    /**
     * The message thread screen's intent (its group thread for a group message), with the extras
     * that screen reads.
     */
    static Intent threadIntent(Context context, Message message, String url, String emailAddress, String phoneNumber, String jobTitle) {
        Intent intent = new Intent(context, ActMessageThread.class);
        // A group message gets only the group id and isGroupCreated set to false, so the url,
        // email, phone and job title arguments are dropped in that case.
        if (message.getIsGroupMessage() == 1) {
            return intent.putExtra("groupId", message.getGroupId()).putExtra("isGroupCreated", false);
        }
        // A one-to-one message gets the sender's name, id and type, the contact details passed in,
        // and the mass message flag and title.
        return intent.putExtra("name", message.getFromName()).putExtra("user_id", message.getFromId())
                .putExtra("user_type", message.getFromType()).putExtra("url", url).putExtra("email_address", emailAddress)
                .putExtra("phone_number", phoneNumber).putExtra("job_title", jobTitle)
                .putExtra("is_mass_message", message.getIsMassMessage()).putExtra("mass_message_title", message.getTitleMassMessage());
    }

    @Override
    public void onNext(User user) {
        // The service serves as the Context for the intent.
        ServiceSocketIO.showNotification(service, message, threadIntent(service, message, user.getPhoto(),
                user.getEmailAddress(), user.getCellphonePhoneNumber(), user.getJobTitle()));
    }

    @Override
    public void onError(Throwable e) {
        // On an error, no notification is shown for this message.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
