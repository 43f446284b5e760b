/*
 * Parses a server reply into priority models. The work runs when the Callable is called, not when
 * it is created.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.PriorityRemoteDataSource;
import com.cyvino.communicator.data.priority.models.Priority;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The priorities of the server's reply ("data" read as models).
 */
public class ParseJsonCallable implements Callable<ArrayList<Priority>> {

    private final PriorityRemoteDataSource source;
    private final JSONObject response;

    public ParseJsonCallable(PriorityRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<Priority> call() {
        // The reply is held from construction, so calling this twice parses the same reply twice.
        return source.getResultList(response, Priority.class);
    }
}
