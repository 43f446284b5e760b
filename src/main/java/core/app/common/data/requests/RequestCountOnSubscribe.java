package core.app.common.data.requests;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requests.RequestRemoteDataSource;
import com.cyvino.communicator.data.requests.RequestCountCallback;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.utility.ActivityUtils;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * Asks the server for the signed-in user's request count (RequestRemoteDataSource.getMyRequestCount),
 * sent as IncidentRemoteDataSource sends the incident count: the user, event and facility ids as one
 * JSON string under "data". The reply goes to RequestCountCallback.
 */
public class RequestCountOnSubscribe implements ObservableOnSubscribe<Integer> {
    private final RequestRemoteDataSource remoteDataSource;

    public RequestCountOnSubscribe(RequestRemoteDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        JSONObject ids = new JSONObject();
        ids.put("id", ActivityUtils.getCurrentUserId());
        ids.put("event_id", Pref.getInstance().getSelectedEventID());
        ids.put("facility_id", Pref.getInstance().getSelectedFacilityID());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", ids.toString());
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/Rt/RequestCount", params);
        builder.callback = new RequestCountCallback(remoteDataSource, emitter);
        builder.build().execute();
    }
}
