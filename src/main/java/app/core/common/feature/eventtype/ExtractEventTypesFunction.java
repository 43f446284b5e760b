package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The event types of a reply ("data" read as models), as one list; a reply without any gives
 * nothing.
 */
public final class ExtractEventTypesFunction implements Function<JSONObject, ObservableSource<ArrayList<EventType>>> {

    public static final ExtractEventTypesFunction INSTANCE = new ExtractEventTypesFunction();

    @Override
    public ObservableSource<ArrayList<EventType>> apply(JSONObject response) throws Exception {
        ArrayList<EventType> eventTypes = new ArrayList<>(BaseCsvDataSource.getModelListFromJSONObject(EventType.class, response));
        return eventTypes.isEmpty() ? Observable.empty() : Observable.just(eventTypes);
    }
}
