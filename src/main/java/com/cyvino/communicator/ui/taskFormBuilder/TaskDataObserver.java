package com.cyvino.communicator.ui.taskFormBuilder;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;

/**
 * Runs once the task is loaded: hides the loading progress and titles the screen with the
 * task's number. A task that has no number yet (a new or unsynced one, "####") keeps its
 * add-task title.
 */
public class TaskDataObserver implements Observer<String> {

    private final TaskActivity activity;

    public TaskDataObserver(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String taskNumber) {
        activity.hideProgress();
        if (!TextUtils.isEmpty(taskNumber) && !taskNumber.equals("####") && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.getString(R.string.title_task_no) + taskNumber);
        }
    }
}
