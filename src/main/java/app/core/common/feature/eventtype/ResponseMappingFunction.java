/*
 * Saves fetched event types and passes on the keys that the save returns.
 */
package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.eventType.EventTypeRemoteDataSource;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched event types and gives their keys.
 */
public class ResponseMappingFunction implements Function<ArrayList<EventType>, List<String>> {

    private final EventTypeRemoteDataSource source;

    public ResponseMappingFunction(EventTypeRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<EventType> eventTypes) {
        // blockingGet waits for the save, so the keys go downstream only once the event types are
        // stored; a failed save throws here.
        return source.insertMainTableData(eventTypes).blockingGet();
    }
}
