/*
 * On each subscription, sends the two flags as a Gson JsonObject to
 * /Customer/DataDownload/TaskDataDownload/generateTaskZipFolder and attaches a
 * TaskQueueZipCallback that holds the data source and this Single's emitter. subscribe emits
 * nothing itself: the server's JSONObject reply, or an error, reaches the subscriber only through
 * that callback.
 */
package client.app.core.feature.tasks;

import com.cyvino.communicator.data.taskmanager.TaskJsonDataSource;
import com.cyvino.communicator.data.taskmanager.TaskQueueZipCallback;
import com.cyvino.communicator.network.ApiRequest;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Asks the server to build the task zip (24/7 tasks, event tasks or both); the reply goes to the
 * emitter through TaskQueueZipCallback.
 */
public class TaskQueueZipOnSubscribe implements SingleOnSubscribe<JSONObject> {

    private final TaskJsonDataSource dataSource;
    private final boolean is247Task;
    private final boolean isEventTask;

    public TaskQueueZipOnSubscribe(TaskJsonDataSource dataSource, boolean is247Task, boolean isEventTask) {
        this.dataSource = dataSource;
        this.is247Task = is247Task;
        this.isEventTask = isEventTask;
    }

    @Override
    public void subscribe(SingleEmitter<JSONObject> emitter) {
        // Both flags are always sent, false included, so the server gets an explicit value for
        // each. For example, an event-only fetch sends is_247_task false and is_event_task true.
        JsonObject params = new JsonObject();
        params.addProperty("is_247_task", is247Task);
        params.addProperty("is_event_task", isEventTask);
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/Customer/DataDownload/TaskDataDownload/generateTaskZipFolder", params);
        // Set on the builder before build() and execute().
        builder.callback = new TaskQueueZipCallback(dataSource, emitter);
        builder.build().execute();
    }
}
