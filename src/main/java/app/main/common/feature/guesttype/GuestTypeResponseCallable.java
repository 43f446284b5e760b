/*
 * Parses a server reply into guest type models. The work is deferred to when the Callable is
 * called, for example on a background scheduler, instead of when the object is built.
 */
package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.guestType.GuestTypeRemoteDataSource;
import com.cyvino.communicator.data.guestType.models.GuestType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The guest types of the server's reply ("data" read as models).
 */
public class GuestTypeResponseCallable implements Callable<ArrayList<GuestType>> {

    private final GuestTypeRemoteDataSource source;
    private final JSONObject response;

    public GuestTypeResponseCallable(GuestTypeRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<GuestType> call() {
        // The reply and data source are fixed at construction, so each call parses the same reply
        // again.
        return source.getResultList(response, GuestType.class);
    }
}
