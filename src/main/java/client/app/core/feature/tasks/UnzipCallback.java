/*
 * RxJava consumer that hands each subscription's Disposable to the task data source, so the source
 * holds it alongside its other disposables.
 */
package client.app.core.feature.tasks;

import com.cyvino.communicator.data.taskmanager.TaskJsonDataSource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Keeps the subscription in the data source's disposables.
 */
public class UnzipCallback implements Consumer<Disposable> {

    private final TaskJsonDataSource dataSource;

    public UnzipCallback(TaskJsonDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void accept(Disposable disposable) {
        // The disposable is passed on unchanged; nothing here disposes it.
        dataSource.addDisposable(disposable);
    }
}
