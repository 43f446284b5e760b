package core.app.messaging.ui.messages;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.couchbase.lite.Document;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageConstant;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thread of a group (ActMessageThread's "groupId"): its messages in the message store, a new
 * one stored unsent for ServiceSocketIO to send to the group, the group's messages read while it
 * is open, and its members' typing.
 */
public class GroupMessageFragment extends MessageFragment {

    @Override
    public String threadId() {
        return arg("groupId");
    }

    @Override
    public LiveData<List<Message>> loadMessages() {
        return messageRepository.getGroupMessagesFor(threadId());
    }

    /** The group's name, from its stored group document. */
    @Override
    public String title() {
        Document group = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId(GroupChatInfo.DOCUMENT_TYPE, threadId()));
        return group == null ? "" : group.getString("groupName");
    }

    @Override
    public void openDetails() {
    }

    @Override
    public void markRead() {
        for (Message message : messages) {
            if (message.getMessageStatus() != MessageConstant.MESSAGE_STATUS_READ && !ActivityUtils.isCurrentUser(message.getFromId())) {
                messageRepository.updateGroupMessageReadStatus(threadId());
                return;
            }
        }
    }

    @Override
    public Message newMessage(String text) {
        Message message = super.newMessage(text);
        message.setIsGroupMessage(MessageConstant.IsGroupMessage);
        message.setGroupId(threadId());
        message.setGroupName(title());
        message.setToType("Group");
        message.setToName(title());
        return message;
    }

    @Override
    public JSONObject typingPayload(boolean typing) {
        JSONObject payload = super.typingPayload(typing);
        try {
            payload.remove("to");
            payload.put("group_id", threadId());
            payload.put("from_name", newMessage("").getFromName());
            // ServiceSocketIO sends a payload so marked as the group's typing.
            payload.put("isGroupEvent", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public boolean isTypingHere(JSONObject data) {
        return TextUtils.equals(data.optString("group_id"), threadId());
    }
}
