/*
 * Fetches account-linked event markers from the server and stores them locally.
 * getAccountLinkedEventMarkerList sets the progress callbacks and calls makeAPIRequest. The
 * overrides supply the endpoint, document type and request body. onSuccessResponse parses the
 * reply's data array and inserts the markers on the IO executor.
 */
package com.cyvino.communicator.data.eventMarker;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedEventMarkerRemoteDataSource extends BaseRemoteDataSource implements EventMarkerDataSource {
	@Override
	public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkersCallbacks, EventDetails baseDetailsModel) {

	}

	@Override
	public Observable<List<EventMarker>> getEventMarkers(String dirPath,
	                                                        LoadDataProgressCallbacks loadDataProgressCallbacks) {
		return null;
	}

	@Override
	public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {

	}

	@Override
	public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

	}

	@Override
	public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String dirPath,
	                                                                                     LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
		this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
		return makeAPIRequest(dirPath, "");
	}

	@Override
	public String getDocumentType() {
		return "accountLinkedEventMarker";
	}


	/**
	 * Builds the request body: start at record 0, send the first argument as updated_on, set
	 * is_third_party_api to "1", sort ascending on updated_on, and limit the page to batchLimit
	 * records. No filter or fields entries are put into this object.
	 */
	@Override
	public JSONObject getInputParameters(String selectedEventFilter, String selectedFacilityFilter) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("start", 0);
			jsonObject.put("updated_on", selectedEventFilter);
			jsonObject.put("is_third_party_api", "1");
			jsonObject.put("sort", getSortParameters());
			jsonObject.put("limit", batchLimit);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	@Override
	public String getAPIEndPoint() {
		return "/accountLinkedEventMarker";
	}

	/**
	 * Builds the same single facility filter as the event marker source,
	 * [{"facility_filter":[{"facility_id":<selected>}]}], from getSelectedFacility.
	 */
	@Override
	public JSONArray getFilterParameters() {
		JSONArray filterArray = new JSONArray();
		try {
			JSONObject facilityObject = new JSONObject();
			JSONArray facilityArray = new JSONArray();
			JSONObject objects = new JSONObject();
			objects.put("facility_id", getSelectedFacility());
			facilityArray.put(objects);
			facilityObject.put("facility_filter", facilityArray);
			filterArray.put(facilityObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterArray;
	}

	@Override
	public JSONArray getFieldsParameters() {
		return null;
	}

	/**
	 * Sorts ascending by updated_on, the same column whose value getInputParameters sends.
	 */
	@Override
	public JSONArray getSortParameters() {
		JSONArray sortArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("colId", "updated_on");
			jsonObject.put("sort", "asc");
			sortArray.put(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sortArray;
	}

	/**
	 * optJSONArray returns null when data is missing or is not an array. The list from parseJson
	 * is handed to insertMainTableData.
	 */
	@Override
	public void onSuccessResponse(JSONObject jsonObject) {
		String data = jsonObject.toString();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		ArrayList<AccountLinkedEventMarker> objectList = parseJson(jsonArray, AccountLinkedEventMarker.class);
		int size = objectList.size();
		// subscribeOn runs the insert on the IO executor instead of the caller's thread. The
		// returned keys are ignored, and insert errors are only printed.
		insertMainTableData(objectList).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(keys -> { }, Throwable::printStackTrace);

	}
}
