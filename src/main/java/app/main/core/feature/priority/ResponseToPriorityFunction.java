/*
 * Filter for the priority stream: an empty parse result is dropped here, so nothing is saved and
 * no mappings are built for it.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.models.Priority;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds priorities.
 */
public final class ResponseToPriorityFunction implements Predicate<ArrayList<Priority>> {

    public static final ResponseToPriorityFunction INSTANCE = new ResponseToPriorityFunction();

    @Override
    public boolean test(ArrayList<Priority> priorities) {
        return !priorities.isEmpty();
    }
}
