/*
 * Sends the task count request for the current user with the selected event and facility, and
 * leaves the count's emission to TaskCountCallback.
 */
package app.core.common.feature.task;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.TaskRemoteDataSource;
import com.cyvino.communicator.data.taskmanager.TaskCountCallback;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.utility.BundleUtils;

import org.json.JSONObject;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Asks the server for the user's task count, sending the user, event and facility ids as the
 * incident count does; TaskCountCallback turns the reply into the count.
 */
public class TaskCountOnSubscribe implements ObservableOnSubscribe<Integer> {

    private final TaskRemoteDataSource dataSource;

    public TaskCountOnSubscribe(TaskRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        JSONObject ids = new JSONObject();
        // The user id comes from Pref for a "Web" login type and from the device user otherwise.
        ids.put("id", BundleUtils.isUserLoginType("Web") ? Pref.getInstance().getUserId() : BundleUtils.getDeviceUserId());
        ids.put("event_id", Pref.getInstance().getSelectedEventID());
        ids.put("facility_id", Pref.getInstance().getSelectedFacilityID());
        HashMap<String, String> params = new HashMap<>();
        // The three ids travel as one JSON string under the "data" parameter.
        params.put("data", ids.toString());
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/task/getTaskCount", params);
        // The callback gets the emitter, so the count comes from the reply; every subscription
        // sends a new request.
        builder.callback = new TaskCountCallback(dataSource, emitter);
        builder.build().execute();
    }
}
