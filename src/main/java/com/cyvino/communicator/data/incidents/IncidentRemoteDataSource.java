/*
 * Implements IncidentDataSource against the server. getMyIncidentCount posts the signed-in or
 * device user id, with the selected event and facility, to /Ims/IncidentCount and emits the
 * returned count. The request runs on each subscription, and the callback ends the stream with
 * either the count and completion or a single error.
 */
package com.cyvino.communicator.data.incidents;

import android.content.Context;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncidentRemoteDataSource implements IncidentDataSource
{
    @Override
    public Observable<Integer> getMyIncidentCount()
    {

        // The try only guards building the Observable; exceptions inside subscribe happen later,
        // and ObservableCreate passes them to the subscriber as errors, including a JSONException
        // from put.
        try {

            // Nothing is sent until subscription, and each subscriber triggers its own request.
            return new ObservableCreate<>(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(final ObservableEmitter<Integer> emitter) throws JSONException {

                    // On the Web platform the count is for the signed-in user; on other platforms
                    // BundleUtils.getDeviceUserId supplies the id.
                    String loggedInUserId = BundleUtils.isUserLoginType("Web") ? Pref.getInstance().getUserId() : BundleUtils.getDeviceUserId();
                    String eventId = Pref.getInstance().getSelectedEventID();
                    String facilityId = Pref.getInstance().getSelectedFacilityID();
                    // The ids go into one JSON object sent as a string under the "data" key, e.g.
                    // {"id":"u1","event_id":"e1","facility_id":"f1"}.
                    JSONObject jsonObjectId = new JSONObject();
                    jsonObjectId.put("id",loggedInUserId);
                    jsonObjectId.put("event_id",eventId);
                    jsonObjectId.put("facility_id",facilityId);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("data",jsonObjectId.toString());


                    ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/Ims/IncidentCount", hashMap);

                    builder.callback = new RequestCallback() {
                        @Override
                        public void success(JSONObject jsonObject) {
                            // status_code is read as a string, so both 200 and "200" pass. A
                            // missing or non-numeric count makes parseInt throw inside this
                            // callback rather than through the emitter.
                            if(jsonObject.optString("status_code").equalsIgnoreCase("200")){
                                int count = Integer.parseInt(jsonObject.optString("count"));
                                emitter.onNext(count);
                            }else {
                                Exception cause = new Exception("Error getting incident count.");
                                emitter.onError(cause);
                            }

                            // After onError the emitter is disposed, so this onComplete is
                            // ignored; subscribers see either the count and completion or one
                            // error.
                            emitter.onComplete();


                        }

                        @Override
                        public void failure(Throwable throwable, String error) {
                            // The error ends the stream; the onComplete that follows has no
                            // effect.
                            emitter.onError(throwable);
                            emitter.onComplete();

                        }


                    };
                    // execute sends the request; the stream ends only when one of the callback
                    // methods runs.
                    builder.build().execute();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    public Observable<IncidentDetails> approveDenyIncident(String incidentId, int status) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> deleteOrRevertIncident(String incidentId, int status) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> revertIncident(String incidentId) {
        return null;
    }

    @Override
    public Single<IncidentDetails> lockUnLockIncident(String documentId, int lock_status)
    {
        return null;
    }

    @Override
    public void saveIncident(final IncidentDetails incident, OnIncidentSaveCallback onIncidentSaveCallback)
    {

    }

    @Override
    public void deleteIncident(long id)
    {

    }

    @Override
    public void getIncidents(Context context, LoadIncidentCallbacks callback)
    {

    }

    @Override
    public void newIncident(Incident newIncident)
    {

    }

    @Override
    public void updateIncident(Incident incident)
    {

    }

    @Override
    public Observable<List<IncidentDetails>> getIncidentDetails(String documentId)
    {
        return null;
    }

    @Override
    public Observable<LinkedHashMap<String, Integer>> getIncidentCountMap() {
        return null;
    }

    @Override
    public Observable<IncidentDetails> getIncidentDetailsDocument(String incidentId) {
        return null;
    }

    @Override
    public Observable<IncidentDetails> loadIncidentDetails(String incidentId) {
        return null;
    }

	@Override
	public Single<ArrayList<ResultSet>> getIncidentsData(Expression where, final ArrayList<String> selectFields)
	{
		return null;
	}

    @Override
    public Observable<ArrayList<HashMap>> getRecentIncidents(String incidentsType, ArrayList<String> selectFields) {
        return null;
    }

    @Override
	public Single<IncidentQueueColumns> getIncidentQueueColumns()
	{
		return null;
	}

	@Override
	public Single<List<Result>> getIncidentsDataForLink(Expression where, ArrayList<HashMap<String, Object>> link)
	{
		return null;
	}

	@Override
	public void deleteDraftIncidents() {

	}

	@Override
	public void deleteIncidentAssociatedMappingDraft(MutableDocument document, boolean isAdded, int isDeleted) {

	}

	@Override
	public void removeRecentlyViewedIncidentsTime() {

	}

	@Override
	public void saveRecentlyViewedIncidentsTime(String incidentId) {

	}
}
