package com.cyvino.communicator.ui.taskFormBuilder;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Saves the task with the form values gathered by the save subject; TaskStatusObserver reports
 * the result.
 */
public class TaskSaveObserver implements Consumer<List<HashMap<String, Object>>> {

    private final TaskActivity activity;

    public TaskSaveObserver(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<HashMap<String, Object>> values) {
        activity.showProgress();
        activity.viewModel.saveTask(values);
    }
}
