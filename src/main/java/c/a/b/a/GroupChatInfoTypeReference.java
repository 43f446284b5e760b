package c.a.b.a;

import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * The type Jackson reads /GroupMessage/getGroupData's groups as, in ServiceSocketIO.fetchGroupData.
 */
public class GroupChatInfoTypeReference extends TypeReference<List<GroupChatInfo>> {

    public GroupChatInfoTypeReference(ServiceSocketIO service) {
    }
}
