/*
 * Turns a task-count response into one Integer on an RxJava emitter. The count field it reads
 * depends on the mode and view permissions in AppConfig and on the event mode saved in Pref. A
 * transport failure, or a status_code other than "200", becomes an error on the emitter instead.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

public class TaskCountCallback implements RequestCallback {
    public final TaskRemoteDataSource owner;

    public final ObservableEmitter emitter;

    public TaskCountCallback(TaskRemoteDataSource activity, ObservableEmitter emitter) {
        this.owner = activity;
        this.emitter = emitter;
    }

    @Override
    public void failure(Throwable throwable, String errorMessage) {
        emitter.onError(throwable);
        emitter.onComplete();
    }

    @Override
    public void success(JSONObject response) {
        if (response.optString("status_code").equalsIgnoreCase("200")) {
            int taskCount = 0;
            // Branches are tried in order. A user with both modes and both view permissions, and
            // an event mode other than 1, gets total_records.
            if (AppConfig.getInstance().permissions.contains("247_MODE") && AppConfig.getInstance().permissions.contains("EVENT_MODE") && AppConfig.getInstance().permissions.contains("TASK_MANAGER_247_MODE_VIEW") && AppConfig.getInstance().permissions.contains("TASK_MANAGER_EVENT_MODE_VIEW") && Pref.getInstance().getEventMode() != 1) {
                taskCount = Integer.parseInt(response.optString("total_records"));
            } else if (AppConfig.getInstance().permissions.contains("TASK_MANAGER_EVENT_MODE_VIEW") && AppConfig.getInstance().permissions.contains("EVENT_MODE") && Pref.getInstance().getEventMode() == 0) {
                // Reached only when the first branch fails, and only when the event mode is
                // exactly 0.
                taskCount = Integer.parseInt(response.optString("event_tasks_count"));
            } else if (AppConfig.getInstance().permissions.contains("247_MODE") && AppConfig.getInstance().permissions.contains("TASK_MANAGER_247_MODE_VIEW")) {
                taskCount = Integer.parseInt(response.optString("tasks_247_count"));
            }
            // If no branch matched, the count stays 0 and is still emitted. A missing or
            // non-numeric field makes parseInt throw out of success before anything is emitted.
            emitter.onNext(Integer.valueOf(taskCount));
        } else {
            emitter.onError(new Exception("Error getting task count."));
        }
        emitter.onComplete();
    }
}
