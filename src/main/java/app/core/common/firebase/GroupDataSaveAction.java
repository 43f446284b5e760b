package app.core.common.firebase;

import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.data.message.GroupChatInfoDao;
import com.cyvino.communicator.data.message.MessageDataSource;
import com.cyvino.communicator.network.RequestCallback;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;

import java.util.List;

import io.reactivex.functions.Action;

/**
 * Saves the groups that /GroupMessage/getGroupData answered (for a group chat push) as
 * groupChatInfo documents, through GroupChatInfoDao, on the background executor; the push's
 * message is saved once this completes. A failed save leaves the group unsaved.
 */
public class GroupDataSaveAction implements Action, MessageDataSource.OnGroupChatSaveCallback {

    private final JSONArray dataArray;

    /** The request's callback, which creates the action, is not needed here. */
    public GroupDataSaveAction(RequestCallback callback, JSONArray dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public void run() throws Exception {
        if (dataArray == null) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        List<GroupChatInfo> groups = mapper.readValue(dataArray.toString(),
                mapper.getTypeFactory().constructCollectionType(List.class, GroupChatInfo.class));
        for (GroupChatInfo group : groups) {
            new GroupChatInfoDao().insertGroup(group, this);
        }
    }

    @Override
    public void onSaveSuccessful() {
    }

    @Override
    public void onError() {
    }
}
