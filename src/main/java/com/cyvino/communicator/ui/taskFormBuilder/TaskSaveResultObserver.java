/*
 * Several sources may answer a change check, so the answers arrive as a list. One true among them
 * is enough to ask the user. Save hands over to activity.saveTask and leaves the screen open here.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Acts on a change check: without changes the screen closes; with changes the user picks save,
 * discard (close without saving) or cancel (stay).
 */
public class TaskSaveResultObserver implements Consumer<List<Boolean>> {

    private final TaskActivity activity;

    public TaskSaveResultObserver(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Boolean> changes) {
        // An empty list, or one with only false, counts as no changes and closes the screen.
        if (changes.contains(Boolean.TRUE)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.msg_unsaved_task_changes)
                    .setPositiveButton(R.string.label_save, (dialog, which) -> activity.saveTask())
                    .setNegativeButton(R.string.label_discard, (dialog, which) -> {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                    })
                    .setNeutralButton(android.R.string.cancel, null)
                    .show();
        } else {
            // There is nothing to lose, so the screen closes with RESULT_CANCELED, just as discard
            // does.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
