package com.cyvino.communicator.ui.taskFormBuilder;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.TaskDataSource;
import com.cyvino.communicator.data.taskmanager.TaskLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;

/**
 * State of TaskActivity: the 24/7 or event task being shown (filled by TaskActivity.loadTaskData
 * from the task database), whether the form is read-only, its unsaved changes (the name, and the
 * due, assigned-to and repeat choices of the pickers), and the save, which goes through
 * TaskRepository to the task database and is reported on taskStatus. A saved task belongs to the
 * selected facility and account (an event task also to the selected event) and waits for sync
 * (is_sync 1) until the task queue's worker, handed the task at once, has sent it.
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
    /** Whether a picker changed the task since it was loaded or saved. */
    public boolean choicesChanged;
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
        hasChanges = choicesChanged || !TextUtils.equals(taskName, originalTaskName);
    }

    public Map<String, Object> getOther() {
        return is247Task ? task247Details.getOther() : taskEventDetails.getOther();
    }

    public String getDeviceUniqueId() {
        return is247Task ? task247Details.getDeviceUniqueId() : taskEventDetails.getDeviceUniqueId();
    }

    /**
     * The due chosen on ActAddEditDue: a 24/7 task keeps the date it was given as due_date; an
     * event task keeps the whole choice as due_details, and its due_date only for a date.
     */
    public void setDue(Map<String, Object> due) {
        due.remove("elementId");
        if (is247Task) {
            if (due.get("value") != null) {
                dueDate = (String) due.get("value");
                task247Details.getOther().put("due_date", dueDate);
            }
        } else {
            dueDate = "date".equals(due.get("source")) ? (String) due.get("due_date") : "";
            dueDetails = due;
            taskEventDetails.getOther().put("due_details", due);
            taskEventDetails.setDueDate(dueDate);
        }
        choicesChanged = hasChanges = true;
    }

    /** The assignees as the task keeps them: id, type and name of each. */
    public void setAssignedTo(List<AssignedToModel> assignees) {
        List<Map<String, Object>> assignedTo = new ArrayList<>();
        for (AssignedToModel assignee : assignees) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("id", assignee.getId());
            entry.put("type", assignee.getType());
            entry.put("value", assignee.getValue());
            assignedTo.add(entry);
        }
        getOther().put("assigned_to", assignedTo);
        choicesChanged = hasChanges = true;
    }

    public List<AssignedToModel> getAssignedTo() {
        List<AssignedToModel> assignees = new ArrayList<>();
        if (getOther().get("assigned_to") instanceof List) {
            for (Object entry : (List) getOther().get("assigned_to")) {
                AssignedToModel assignee = new AssignedToModel();
                assignee.setId(String.valueOf(((Map) entry).get("id")));
                assignee.setType(String.valueOf(((Map) entry).get("type")));
                assignee.setValue(String.valueOf(((Map) entry).get("value")));
                assignees.add(assignee);
            }
        }
        return assignees;
    }

    /** The repeat rule of a 24/7 task; an empty rule makes it a single task again. */
    public void setRepeat(Map<String, Object> scheduleData) {
        task247Details.getOther().put("scheduleData", scheduleData);
        choicesChanged = hasChanges = true;
    }

    /**
     * Puts the given form values among the task's other fields and saves the task in the task
     * database.
     */
    public void saveTask(List<HashMap<String, Object>> values) {
        Map<String, Object> other = getOther();
        for (HashMap<String, Object> value : values) {
            other.putAll(value);
        }
        String facilityId = Pref.getInstance().getSelectedFacilityID();
        String accountId = StringSanitizer.decrypt(Pref.getInstance().getAccountId());
        if (is247Task) {
            if (ActivityUtils.isNullOrEmpty(task247Details.getFacilityId())) {
                task247Details.setFacilityId(facilityId);
                task247Details.setAccountId(accountId);
            }
            task247Details.setIsSync(1);
        } else {
            if (ActivityUtils.isNullOrEmpty(taskEventDetails.getFacilityId())) {
                taskEventDetails.setFacilityId(facilityId);
                taskEventDetails.setAccountId(accountId);
                taskEventDetails.setEventId(Pref.getInstance().getSelectedEventID());
            }
            taskEventDetails.setIsSync(1);
        }
        TaskDataSource.OnTaskSaveCallback callback = new TaskDataSource.OnTaskSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                // Sent at once: a 24/7 task with a repeat rule was stored as a repeat task.
                String type = is247Task ? "task247Details" : "taskEventDetails";
                if (is247Task && CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(AppUtils.getDocumentId("repeatTaskDetails", getDeviceUniqueId())) != null) {
                    type = "repeatTaskDetails";
                }
                TaskManagerQueueViewModel.scheduleTaskUpdateWorker(is247Task ? task247Details.getTaskNumber() : taskEventDetails.getTaskNumber(),
                        AppUtils.getDocumentId(type, getDeviceUniqueId()), is247Task);
                choicesChanged = hasChanges = false;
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
