/*
 * Stream step that writes the parsed priorities to the main table and passes on the keys they were
 * stored under.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.PriorityRemoteDataSource;
import com.cyvino.communicator.data.priority.models.Priority;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched priorities and gives their keys.
 */
public class ParsePrioritiesFunction implements Function<ArrayList<Priority>, List<String>> {

    private final PriorityRemoteDataSource source;

    public ParsePrioritiesFunction(PriorityRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<Priority> priorities) {
        // blockingGet holds the calling thread until the insert completes and rethrows its error,
        // so the next step sees only keys of a finished write.
        return source.insertMainTableData(priorities).blockingGet();
    }
}
