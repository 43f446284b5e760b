package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.eventType.EventTypeRemoteDataSource;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * The server's event type reply, handed to the chain that parses and stores it.
 */
public class ParseResponseSource implements Callable<JSONObject> {

    private final JSONObject response;

    public ParseResponseSource(EventTypeRemoteDataSource source, JSONObject response) {
        this.response = response;
    }

    @Override
    public JSONObject call() {
        return response;
    }
}
