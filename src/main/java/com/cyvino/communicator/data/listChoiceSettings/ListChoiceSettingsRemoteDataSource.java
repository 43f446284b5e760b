/*
 * Fetches list choice settings from the server and stores them locally. It supplies the request
 * pieces that BaseRemoteDataSource asks for: endpoint, document type, input, filter and sort
 * parameters. onSuccessResponse parses the response's data array and inserts it on the io
 * executor. getListChoiceSettings keeps the progress callbacks on the instance and maps the
 * request result to a fresh ListChoiceSettings.
 */
package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChoiceSettingsRemoteDataSource extends BaseRemoteDataSource implements ListChoiceSettingsDataSource {
    @Override
    public String getAPIEndPoint() {
        return "/AccountListChoiceSettings/getData";
    }

    @Override
    public String getDocumentType() {
        return ListChoiceSettings.DOCUMENT_TYPE;
    }

    @Override
    public JSONObject getInputParameters(String updatedOn, String page) {
        // Sends updated_on so the server can return only settings changed since the last sync; if
        // put throws, the error is printed and the object goes out without the key.
        JSONObject input = new JSONObject();
        try {
            input.put("updated_on", updatedOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return input;
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }

    @Override
    public JSONArray getFilterParameters() {
        // Builds [{"facility_filter": [{"facility_id": <selected facility>}]}], so results are
        // limited to the currently selected facility; filterArray is filled only at the last step,
        // so any exception leaves it empty.
        JSONArray filterArray = new JSONArray();
        try {
            JSONObject facilityObject = new JSONObject();
            JSONArray facilityFilterArray = new JSONArray();
            JSONObject facilityFilterObject = new JSONObject();
            facilityFilterObject.put("facility_id", getSelectedFacility());
            facilityFilterArray.put(facilityFilterObject);
            facilityObject.put("facility_filter", facilityFilterArray);
            filterArray.put(facilityObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // Yields [{"colId":"updated_on","sort":"asc"}], so the oldest changes come first.
        JSONArray sortArray = new JSONArray();
        JSONObject mFieldObject = new JSONObject();
        try {
            mFieldObject.put("colId", "updated_on");
            mFieldObject.put("sort", "asc");
            sortArray.put(mFieldObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    @Override
    public void onSuccessResponse(JSONObject response) {
        // optJSONArray returns null, not an exception, when data is missing or is not an array.
        JSONArray responseArray = response.optJSONArray("data");
        // The insert runs on the shared io executor and is not awaited: the keys are dropped and
        // errors are only printed, so this method returns before the rows are stored.
        java.util.ArrayList<ListChoiceSettings> baseDocumentList = parseJson(responseArray, ListChoiceSettings.class);
        // insert list choice settings
        insertMainTableData(baseDocumentList).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(keys -> { }, Throwable::printStackTrace);

    }

    /**
     * gets list choice settings
     *
     * @param updatedOn                      last sync date
     * @param mLoadDataProgressCallbacks interface to get callback
     * @return observable of list choice settings
     */
    @Override
    public Observable<ListChoiceSettings> getListChoiceSettings(String updatedOn, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Stored on the instance so the inherited request can report progress; a later call
        // replaces the earlier callbacks.
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        // Each document list from the request becomes one new empty ListChoiceSettings, so
        // subscribers learn that the sync finished but do not receive the parsed rows here.
        return this.<BaseDocument>makeAPIRequest(updatedOn, "")
                .map((Function<List<BaseDocument>, ListChoiceSettings>) baseDocuments -> {
                    try {
                        return new ListChoiceSettings();
                    } catch (Exception e) {
                        // A construction failure is rethrown with the document type as its message
                        // and reaches subscribers through onError.
                        throw new Exception(getDocumentType());
                    }
                });
    }
}
