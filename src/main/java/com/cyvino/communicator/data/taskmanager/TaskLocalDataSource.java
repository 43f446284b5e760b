/*
 * Answers task data requests by building a new TaskDao on each call and forwarding the arguments
 * to it, so the class keeps no state between calls. Both queue fetches go through the same DAO
 * query and differ only in the boolean they pass.
 */
package com.cyvino.communicator.data.taskmanager;

import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TaskLocalDataSource implements TaskDataSource {

    /**
     * Passes false as the third getTasksData argument, which is the only difference from
     * fetchEventTaskQueueList; sortName is not forwarded, because TaskRepository has already used
     * it to route the call here.
     */
    @Override
    public Observable<List<Result>> fetch247TaskQueueList(ArrayList<String> facilityIdList, String sortName, String order, FiltersEntity data, String orderByField) {
        return new TaskDao().getTasksData(facilityIdList, order, false, data, orderByField);
    }

    /**
     * Runs the same query as fetch247TaskQueueList with true in place of false, so a change to the
     * shared DAO query affects both lists.
     */
    @Override
    public Observable<List<Result>> fetchEventTaskQueueList(ArrayList<String> facilityIdList, String sortName, String order, FiltersEntity data, String orderByField) {
        return new TaskDao().getTasksData(facilityIdList, order, true, data, orderByField);
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(String dueDate) {
        return new TaskDao().getEventDueTaskCompletionList(dueDate);
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventTaskList(String downloadId) {
        return new TaskDao().getEventTaskList(downloadId);
    }

    @Override
    public int getTaskCount(String filterValue) {
        return new TaskDao().getTaskCount(filterValue);
    }

    @Override
    public void rescheduleTaskDueAlarm() {
        new TaskDao().rescheduleTaskDueAlarm();
    }

    @Override
    public void save247Task(Task247Details task247Details, OnTaskSaveCallback onTaskSaveInDbCallback) {
        new TaskDao().save247Task(task247Details, onTaskSaveInDbCallback);
    }

    @Override
    public void saveEventTask(TaskEventDetails taskEventDetails, OnTaskSaveCallback onTaskSaveCallback) {
        new TaskDao().saveEventTask(taskEventDetails, onTaskSaveCallback);
    }

    /**
     * Forwards the query Result together with the new completion flag and status; how the stored
     * document changes is decided inside TaskDao.
     */
    @Override
    public void updateTaskDocument(Result result, boolean isCompletedNew, int newStatus) {
        new TaskDao().updateTaskDocument(result, isCompletedNew, newStatus);
    }


    @Override
    public Observable<Integer> getMyTaskCount() {
        return new TaskDao().getMyTaskCount();
    }

    @Override
    public Observable<List<Task247Details>> parse247TaskList(String response) {
        return null;
    }

    @Override
    public Observable<List<TaskEventDetails>> parseEventTaskList(String response) {
        return null;
    }

}
