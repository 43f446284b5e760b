/*
 * Routes task data requests to one of three sources received at construction: a local source, a
 * remote source and a JSON source. The two queue fetches choose among them by the sortName string.
 * The other reads always go to the same source: due and event lists and the filtered count go
 * local, parsing goes to the JSON source, and the single download and my-task count go remote.
 * Writes to the local source are skipped when it is null, whereas the other calls use their source
 * without a null check.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.Result;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class TaskRepository implements TaskDataSource {

    /**
     * These are assigned only in the constructor; the routing methods below assume that any source
     * they call is non-null.
     */
    private TaskLocalDataSource mTaskLocalDataSource = null;
    private TaskRemoteDataSource mTaskRemoteDataSource = null;
    private TaskJsonDataSource mTaskJsonDataSource = null;

    /**
     * Stores the three references as given, with no null checks; a null local source turns the
     * write methods into no-ops.
     */
    public TaskRepository(TaskLocalDataSource taskLocalDataSource, TaskRemoteDataSource taskRemoteDataSource, TaskJsonDataSource taskJsonDataSource) {
        mTaskLocalDataSource = taskLocalDataSource;
        mTaskRemoteDataSource = taskRemoteDataSource;
        mTaskJsonDataSource = taskJsonDataSource;

    }

    public Single<BaseDocument> downloadSingleTaskData(String taskId, boolean isEvent) {
        return mTaskRemoteDataSource.downloadSingleTaskData(taskId, isEvent);
    }

    @Override
    public Observable<List<Result>> fetch247TaskQueueList(ArrayList<String> facilityIdList, String sortName, String order, FiltersEntity data, String orderByField) {
        // Matching ignores case, so "local" and "Local" both pick the local source; any other text
        // falls through to the JSON source, and a null sortName throws a NullPointerException
        // here.
        if (sortName.equalsIgnoreCase("LOCAL"))
            return mTaskLocalDataSource.fetch247TaskQueueList(facilityIdList, sortName, order, data, orderByField);
        else if (sortName.equalsIgnoreCase("REMOTE"))
            return mTaskRemoteDataSource.fetch247TaskQueueList(facilityIdList, sortName, order, data, orderByField);
        else
            return mTaskJsonDataSource.fetch247TaskQueueList(facilityIdList, sortName, order, data, orderByField);
    }

    @Override
    public Observable<List<Result>> fetchEventTaskQueueList(ArrayList<String> facilityIdList, String sortName, String order, FiltersEntity data, String orderByField) {
        // Uses the same three-way choice as fetch247TaskQueueList, so a change to the source names
        // must be made in both methods.
        if (sortName.equalsIgnoreCase("LOCAL"))
            return mTaskLocalDataSource.fetchEventTaskQueueList(facilityIdList, sortName, order, data, orderByField);
        else if (sortName.equalsIgnoreCase("REMOTE"))
            return mTaskRemoteDataSource.fetchEventTaskQueueList(facilityIdList, sortName, order, data, orderByField);
        else
            return mTaskJsonDataSource.fetchEventTaskQueueList(facilityIdList, sortName, order, data, orderByField);
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(String dueDate) {
        return mTaskLocalDataSource.getEventDueTaskCompletionList(dueDate);
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventTaskList(String downloadId) {
        return mTaskLocalDataSource.getEventTaskList(downloadId);
    }

    @Override
    public int getTaskCount(String filterValue) {
        return mTaskLocalDataSource.getTaskCount(filterValue);
    }

    @Override
    public Observable<List<Task247Details>> parse247TaskList(String getResult) {
        return mTaskJsonDataSource.parse247TaskList(getResult);
    }

    @Override
    public Observable<List<TaskEventDetails>> parseEventTaskList(String getResult) {
        return mTaskJsonDataSource.parseEventTaskList(getResult);
    }

    @Override
    public void rescheduleTaskDueAlarm() {
        // If the local source is null the call does nothing and reports nothing back.
        if (mTaskLocalDataSource != null)
            mTaskLocalDataSource.rescheduleTaskDueAlarm();
    }

    @Override
    public void save247Task(Task247Details task247Details, OnTaskSaveCallback onTaskSaveInDbCallback) {
        // With a null local source the callback is never invoked, so a caller waiting on it gets
        // no answer.
        if (mTaskLocalDataSource != null)
            mTaskLocalDataSource.save247Task(task247Details, onTaskSaveInDbCallback);
    }

    @Override
    public void saveEventTask(TaskEventDetails taskEventDetails, OnTaskSaveCallback onTaskSaveInDbCallback) {
        if (mTaskLocalDataSource != null)
            mTaskLocalDataSource.saveEventTask(taskEventDetails, onTaskSaveInDbCallback);
    }

    /**
     * Forwards the manager to the JSON source only; the local and remote sources never receive it.
     */
    public void setServiceDownloadManager(ServiceDownloadManger iServiceDownloadManager) {
        mTaskJsonDataSource.setServiceDownloadManager(iServiceDownloadManager);
    }

    @Override
    public void updateTaskDocument(Result result, boolean isCompletedNew, int status) {
        if (mTaskLocalDataSource != null)
            mTaskLocalDataSource.updateTaskDocument(result, isCompletedNew, status);
    }

    @Override
    public Observable<Integer> getMyTaskCount() {
        // Returns whatever the remote source gives, including null, so callers need to check for
        // null before subscribing.
        Observable<Integer> taskData = mTaskRemoteDataSource.getMyTaskCount();
        if (taskData != null)
            return taskData;
        return null;
    }

}
