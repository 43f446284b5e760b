package com.cyvino.communicator.ui.taskFormBuilder;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.taskmanager.TaskDataSource;
import com.cyvino.communicator.data.taskmanager.TaskLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;

/**
 * State of TaskActivity: the 24/7 or event task being shown (filled by TaskActivity.loadTaskData
 * from the task database), whether the form is read-only, its unsaved changes, and the save,
 * which goes through TaskRepository to the task database and is reported on taskStatus.
 */
public class TaskViewModel extends ViewModel {

    public static final int TASK_SAVE_FAILED = 0;
    public static final int TASK_SAVED = 1;

    public boolean is247Task;
    public String taskId = "";
    public boolean readOnly;
    public Task247Details task247Details;
    public TaskEventDetails taskEventDetails;
    public String dueDate = "";
    public String taskNumber;
    public int statusId;
    public Map dueDetails;
    public boolean hasChanges;
    /** The task name as loaded, to tell an edit from the original. */
    public String originalTaskName;

    public final MutableLiveData<String> taskNumberData = new MutableLiveData<>();
    /** TASK_SAVED or TASK_SAVE_FAILED after each save. */
    public final MutableLiveData<Integer> taskStatus = new MutableLiveData<>();
    /**
     * Boundary of a save on TaskActivity's save subject: the form values pushed before it fires
     * are saved together. It fires on subscription, so a save takes the values the form has
     * already put into this model.
     */
    public final BehaviorSubject<Boolean> saveHandler = BehaviorSubject.createDefault(true);

    /** Called for a task loaded from the database: the loaded values are the unchanged state. */
    public void initForm(boolean is247Task, boolean readOnly) {
        this.is247Task = is247Task;
        this.readOnly = readOnly;
        originalTaskName = getTaskName();
        hasChanges = false;
    }

    public String getTaskName() {
        return is247Task ? task247Details.getTaskName() : taskEventDetails.getTaskName();
    }

    public int getStatusId() {
        return is247Task ? task247Details.getStatusId() : taskEventDetails.getStatusId();
    }

    public void setTaskName(String taskName) {
        if (is247Task) {
            task247Details.setTaskName(taskName);
        } else {
            taskEventDetails.setTaskName(taskName);
        }
        hasChanges = !TextUtils.equals(taskName, originalTaskName);
    }

    /**
     * Puts the given form values among the task's other fields and saves the task in the task
     * database.
     */
    public void saveTask(List<HashMap<String, Object>> values) {
        Map<String, Object> other = is247Task ? task247Details.getOther() : taskEventDetails.getOther();
        for (HashMap<String, Object> value : values) {
            other.putAll(value);
        }
        TaskDataSource.OnTaskSaveCallback callback = new TaskDataSource.OnTaskSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                hasChanges = false;
                originalTaskName = getTaskName();
                taskStatus.setValue(TASK_SAVED);
            }

            @Override
            public void onError() {
                taskStatus.setValue(TASK_SAVE_FAILED);
            }
        };
        TaskRepository repository = new TaskRepository(new TaskLocalDataSource(), null, null);
        if (is247Task) {
            repository.save247Task(task247Details, callback);
        } else {
            repository.saveEventTask(taskEventDetails, callback);
        }
    }
}
