package c.a.b.a;

import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.messaging.services.ServiceSocketIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of /GroupMessage/getLatestGroupData: each row's group_id and hr_created_on go into
 * latestGroupDates (the undelivered pass then takes only that group's newer messages), then the
 * undelivered pass runs, also when the request fails.
 */
public class LatestGroupsCallback implements RequestCallback {

    private final ServiceSocketIO service;

    public LatestGroupsCallback(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void success(JSONObject response) {
        JSONArray groups = response.optJSONArray("data");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && group.has("hr_created_on")) {
                service.latestGroupDates.put(group.optString("group_id"), group.optString("hr_created_on"));
            }
        }
        service.fetchUndeliveredGroupMessagesFromStart();
    }

    @Override
    public void failure(Throwable error, String errorMessage) {
        service.fetchUndeliveredGroupMessagesFromStart();
    }
}
