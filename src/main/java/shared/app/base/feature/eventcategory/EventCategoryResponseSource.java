/*
 * Holds a data source and a server reply, and reads the event categories from that reply only when
 * call runs, not when the object is built.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.EventCategoryRemoteDataSource;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The event categories of the server's reply ("data" read as models).
 */
public class EventCategoryResponseSource implements Callable<ArrayList<EventCategory>> {

    private final EventCategoryRemoteDataSource source;
    private final JSONObject response;

    public EventCategoryResponseSource(EventCategoryRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<EventCategory> call() {
        // getResultList does the parsing against the EventCategory model, and anything it throws
        // comes out of call.
        return source.getResultList(response, EventCategory.class);
    }
}
