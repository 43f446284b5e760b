package client.app.core.feature.tasks;

import com.cyvino.communicator.data.taskmanager.TaskJsonDataSource;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Runs one import (a parse source of the data source) and gives the size of the list it emits.
 */
public class ImportStep implements Function<Observable<?>, ObservableSource<Integer>> {

    private final TaskJsonDataSource dataSource;

    public ImportStep(TaskJsonDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ObservableSource<Integer> apply(Observable<?> step) {
        return step.map(list -> ((List<?>) list).size());
    }
}
