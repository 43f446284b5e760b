/*
 * An Action that, when run, passes the outer fetch's emitter and both task flags to
 * importDataIntoDb. The data source does the import and holds the emitter, so it decides when the
 * fetch's observable emits, ends or fails.
 */
package client.app.core.feature.tasks;

import com.cyvino.communicator.data.taskmanager.TaskJsonDataSource;
import com.couchbase.lite.Result;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;

/**
 * Imports the extracted task files into the task database and ends the fetch's emitter.
 */
public class ImportDataOnSubscribe implements Action {

    private final TaskJsonDataSource dataSource;
    /**
     * Belongs to the outer fetch; this Action never emits to it itself.
     */
    private final ObservableEmitter<List<Result>> emitter;
    private final boolean is247Task;
    private final boolean isEventTask;

    public ImportDataOnSubscribe(TaskJsonDataSource dataSource, ObservableEmitter<List<Result>> emitter, boolean is247Task, boolean isEventTask) {
        this.dataSource = dataSource;
        this.emitter = emitter;
        this.is247Task = is247Task;
        this.isEventTask = isEventTask;
    }

    @Override
    public void run() {
        dataSource.importDataIntoDb(emitter, is247Task, isEventTask);
    }
}
