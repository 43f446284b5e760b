package com.cyvino.communicator.ui.taskFormBuilder;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;

/**
 * Ends a save: a saved task closes the screen with RESULT_OK, a failed save stays and says so.
 */
public class TaskStatusObserver implements Observer<Integer> {

    private final TaskActivity activity;

    public TaskStatusObserver(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer status) {
        activity.hideProgress();
        if (status != null && status == TaskViewModel.TASK_SAVED) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showSnackbar(activity.getString(R.string.error_task_save));
        }
    }
}
