package app.core.common.data.taskqueue;

import com.cyvino.communicator.data.taskmanager.TaskManagerQueueViewModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Runs one import of the task queue's zip (a parse source of the repository) and gives the size of
 * the list it emits.
 */
public class ImportResultMapper implements Function<Observable<?>, ObservableSource<Integer>> {

    private final TaskManagerQueueViewModel viewModel;

    public ImportResultMapper(TaskManagerQueueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public ObservableSource<Integer> apply(Observable<?> step) {
        return step.map(list -> ((List<?>) list).size());
    }
}
