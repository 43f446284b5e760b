/*
 * Inserts four chat messages through MessageRepository and reads them back the way the chat
 * screens do. That covers a two-way conversation, the unread count per sender, a read-status
 * update, a group-message lookup, and a lookup that fails for a missing message. LiveData results
 * are pulled out with valueOf. Rx results are run on the io scheduler and blocked on from the test
 * thread.
 */
package com.cyvino.communicator.data.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.DataLayerTestSupport;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat messages kept in the app's message database, as the socket and push services save them and the chat screens read them. */
@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    /**
     * Builds a message whose local id is "local-" plus the message id. The group id is set to the
     * recipient only when group is 1. The created time ends in the message id, so single-digit ids
     * sort in insert order. In this test, status 3 on a message to "me" is what counts as unread.
     */
    private static Message message(String messageId, String from, String to, int status, int group) {
        Message message = new Message();
        message.setMessageId(messageId);
        message.setLocalId("local-" + messageId);
        message.setFromId(from);
        message.setToId(to);
        message.setGroupId(group == 1 ? to : null);
        message.setIsGroupMessage(group);
        message.setMessageStatus(status);
        message.setMessage("text " + messageId);
        message.setCreatedOn("2024-01-01 08:0" + messageId);
        return message;
    }

    /**
     * Observes the LiveData forever and idles the main looper every 10 ms, for up to 60 seconds,
     * until a first value arrives. It then removes the observer and returns that value. If nothing
     * arrives, values.get(0) throws IndexOutOfBoundsException.
     */
    private static <T> T valueOf(LiveData<T> data) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        for (long end = System.currentTimeMillis() + 60_000; values.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // Idling the main looper delivers values the LiveData posted to the main thread, since
            // the test thread itself is not looping.
            shadowOf(Looper.getMainLooper()).idle();
        }
        data.removeObserver(observer);
        return values.get(0);
    }

    @Test
    public void savedMessagesAreReadBackPerConversationWithUnreadCountsAndLookups() throws Exception {
        MessageRepository repository = new MessageRepository(RuntimeEnvironment.getApplication());
        for (Message message : Arrays.asList(message("1", "me", "ann", 1, 0), message("2", "ann", "me", 3, 0),
                message("3", "bob", "me", 3, 0), message("4", "ann", "team", 3, 1))) {
            // The insert runs on the io scheduler while the test thread blocks for the row id,
            // which must be positive for each of the four messages.
            assertTrue(repository.insertMessage(message).subscribeOn(Schedulers.io()).blockingGet() > 0);
        }

        List<String> texts = new ArrayList<>();
        // The me/ann conversation holds messages 1 and 2 in both directions. Bob's message and the
        // group message to "team" are left out.
        for (Message message : valueOf(repository.getMessagesFor("me", "ann"))) {
            texts.add(message.getMessage());
        }
        assertEquals("[text 1, text 2]", texts.toString());
        // There is one count per sender with unread messages to "me": ann's message 2 and bob's
        // message 3. Ann's message 4 goes to "team", so it is not counted.
        assertEquals("[1, 1]", repository.getUnreadBadgeCount("me").subscribeOn(Schedulers.io()).blockingFirst().toString());

        repository.updateReadStatus("2");
        // The update is not awaited, so the check is polled until only bob's count is left.
        DataLayerTestSupport.await(() -> repository.getUnreadBadgeCount("me").subscribeOn(Schedulers.io()).blockingFirst().size() == 1);
        // A group message is found by both its local id and its message id.
        assertEquals("text 4", repository.isGroupMessagePresent("local-4", "4").subscribeOn(Schedulers.io()).blockingGet().getMessage());
        // An unknown message ends in error, which the saving services take as "not stored yet".
        repository.isMessagePresent("99").subscribeOn(Schedulers.io()).test().await().assertError(NoSuchElementException.class);
    }
}
