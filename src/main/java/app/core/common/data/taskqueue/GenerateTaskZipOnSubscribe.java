/*
 * Sends the request that has the server build the task zip, flagged for 24/7 tasks, event tasks or
 * both, and leaves the Single's result to JsonRequestCallback.
 */
package app.core.common.data.taskqueue;

import com.cyvino.communicator.data.taskmanager.JsonRequestCallback;
import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;
import com.cyvino.communicator.network.ApiRequest;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Asks the server to build the task zip for the task queue screen (24/7 tasks, event tasks or
 * both); the reply goes to the emitter through JsonRequestCallback.
 */
public class GenerateTaskZipOnSubscribe implements SingleOnSubscribe<JSONObject> {

    private final TaskManagerQueueViewModel viewModel;
    private final boolean is247Task;
    private final boolean isEventTask;

    public GenerateTaskZipOnSubscribe(TaskManagerQueueViewModel viewModel, boolean is247Task, boolean isEventTask) {
        this.viewModel = viewModel;
        this.is247Task = is247Task;
        this.isEventTask = isEventTask;
    }

    @Override
    public void subscribe(SingleEmitter<JSONObject> emitter) {
        JsonObject params = new JsonObject();
        // The two flags go as JSON booleans; for example, true and false asks for 24/7 tasks only.
        params.addProperty("is_247_task", is247Task);
        params.addProperty("is_event_task", isEventTask);
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/Customer/DataDownload/TaskDataDownload/generateTaskZipFolder", params);
        // The callback holds the emitter, so the Single's outcome comes from the reply, not from
        // subscribe returning.
        builder.callback = new JsonRequestCallback(viewModel, emitter);
        // Each subscription, including a retry, sends a fresh request.
        builder.build().execute();
    }
}
