/*
 * An RxJava observer that publishes the loaded event tasks into viewModel.tasks for DueFragment's
 * task spinner.
 */
package common.app.main.ui.due;

import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/** The other event tasks a task's due date can follow. */
public class TaskListCallback extends DisposableObserver<List<TaskEventDetails>> {

    private final DueViewModel viewModel;

    public TaskListCallback(DueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(List<TaskEventDetails> tasks) {
        viewModel.tasks.postValue(tasks);
    }

    @Override
    public void onError(Throwable e) {
        // On error, tasks keep their earlier value, an empty list unless they were loaded before,
        // in which case the task tab stays incomplete.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
