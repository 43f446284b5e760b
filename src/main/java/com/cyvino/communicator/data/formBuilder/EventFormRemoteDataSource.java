/*
 * Fetches event forms over the network through BaseRemoteDataSource and stores them. getForms
 * keeps the progress callbacks and starts the request. onSuccessResponse reads the "data" array,
 * parses it into Form objects and inserts them on the IO executor. The remaining overrides supply
 * the endpoint, the document type and null request parameters.
 */
package com.cyvino.communicator.data.formBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFormRemoteDataSource extends BaseRemoteDataSource implements EventFormDataSource {
    @Override
    public void getForms(Context context, LoadFormsCallbacks callback) {

    }

    @Override
    public Observable<List<Form>> getForms(String csvDirectory, LoadDataProgressCallbacks callbacks) {
        // Stored in the inherited field before the request starts, so the callbacks of the most
        // recent call are the ones held.
        mLoadDataProgressCallbacks = callbacks;
        return  makeAPIRequest(csvDirectory,"",true);
    }

    @Override
    public void onSuccessResponse(JSONObject response) {
        // optJSONArray gives null when "data" is missing or is not an array.
        JSONArray jsonArray = response.optJSONArray("data");
        ArrayList<Form> data =  parseJson(jsonArray,Form.class);
        // The insert is fire-and-forget: the returned keys are ignored and failures are only
        // printed.
        insertMainTableData(data).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(keys -> { }, Throwable::printStackTrace);
    }

    @Override
    public String getAPIEndPoint() {
        return "/eventForm";
    }

    @Override
    public String getDocumentType() {
        // Same value as Form.DOCUMENT_TYPE.
        return "event_form";
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public JSONArray getSortParameters() {
        return null;
    }

    @Override
    public JSONObject getInputParameters(String csvDirectory, String param1) {
        return null;
    }
}
