package com.cyvino.communicator.ui.taskFormBuilder;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Starts a change check once its chain is subscribed: the form reports whether it holds unsaved
 * changes through onChangeDetected, then the check ends, so the answers reach
 * TaskSaveResultObserver.
 */
public class TaskDialogListener implements Consumer<Disposable> {

    private final TaskActivity activity;

    public TaskDialogListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Disposable disposable) {
        activity.disposables.add(disposable);
        PublishSubject<Boolean> subject = activity.changeDetectSubject;
        // Posted, because the subject takes the subscriber only after this call returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            subject.onNext(activity.viewModel != null && activity.viewModel.hasChanges);
            subject.onComplete();
        });
    }
}
