package com.cyvino.communicator.ui.taskFormBuilder;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseDocument;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Receives the task a push notification named, once TaskRepository has downloaded it into the
 * task database, and shows it from there.
 */
public class TaskDownloadObserver implements SingleObserver<BaseDocument> {

    private final TaskActivity activity;

    public TaskDownloadObserver(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        activity.disposables.add(disposable);
    }

    @Override
    public void onSuccess(BaseDocument task) {
        activity.hideProgress();
        activity.taskId = task.getDocumentId();
        activity.loadTaskData();
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        activity.hideProgress();
        activity.showSnackbar(activity.getString(R.string.error_task_download));
    }
}
