/*
 * Declares the task data contract: saving Task247Details and TaskEventDetails with a completion
 * callback, updating a stored result document, parsing JSON task lists, and querying task queues,
 * due completions and counts. Most queries return RxJava Observables, while getTaskCount answers
 * synchronously.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface TaskDataSource {

    void save247Task(Task247Details task, OnTaskSaveCallback callback);

    void saveEventTask(TaskEventDetails task, OnTaskSaveCallback callback);

    void updateTaskDocument(Result doc, boolean isFromSync, int statusId);

    Observable<List<Task247Details>> parse247TaskList(String json);

    Observable<List<TaskEventDetails>> parseEventTaskList(String json);

    /**
     * Filters queues by id list, search text, filterBy and FiltersEntity, then orders by sortBy;
     * results stay raw Couchbase Result rows.
     */
    Observable<List<Result>> fetchEventTaskQueueList(ArrayList<String> queueIdList, String searchQuery,
                                            String filterBy, FiltersEntity filter, String sortBy);

    Observable<List<TaskEventDetails>> getEventTaskList(String eventId);

    Observable<List<Result>> fetch247TaskQueueList(ArrayList<String> queueIdList, String searchQuery, String filterBy, FiltersEntity filter, String sortBy);

    Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(String sectionId);

    Observable<Integer> getMyTaskCount();

    int getTaskCount(String filterBy);

    void rescheduleTaskDueAlarm();

    /**
     * Passed to both save methods, reporting success or error once a save finishes.
     */
    interface OnTaskSaveCallback {
        void onSaveSuccessful();

        void onError();
    }
}
