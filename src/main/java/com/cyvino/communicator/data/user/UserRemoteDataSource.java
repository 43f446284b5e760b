/*
 * Loads users from a remote API and stores them in the local Couchbase Lite database. getUsers
 * saves the progress callbacks and starts the request through the inherited makeAPIRequest. The
 * overrides supply the "/Users" endpoint, the "user" document type, a request body keyed on
 * updated_on and an ascending updated_on sort. onSuccessResponse turns the response's data array
 * into User objects and inserts them on a background executor.
 */
package com.cyvino.communicator.data.user;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import common.app.core.sync.functions.DocumentInserter;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRemoteDataSource extends BaseRemoteDataSource implements UserDataSource {


    @Override
    public Observable<List<User>> getUsers(final String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Set before makeAPIRequest runs, so the inherited field holds this caller's callbacks.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(dirPath, "");
    }

    @Override
    public String getAPIEndPoint() {
        return "/Users";
    }

    @Override
    public String getDocumentType() {
        return "user";
    }

    @Override
    public <E extends BaseDocument> Single<List<String>> insertMainTableData(ArrayList<E> recordList) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Mapper handed to DocumentInserter: unknown fields are ignored, and empty strings read as
        // null objects.
        final ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        // A null list fails at once with "source is null" instead of failing inside the stream.
        Objects.requireNonNull(recordList, "source is null");
        // Each record goes through DocumentInserter, and the resulting strings are gathered into
        // one list; the Single completes once every record has been processed.
        return new ObservableFromIterable<E>(recordList)
                .flatMap(new DocumentInserter(mapper, database)).toList();
    }

    @Override
    public void onSuccessResponse(JSONObject jsonObject) {
        // optJSONArray yields null when the response has no "data" array.
        JSONArray dataArray = jsonObject.optJSONArray("data");
        ArrayList<User> userArrayList = parseJson(dataArray, User.class);
        int size = userArrayList.size();
        // Insertion runs on the background executor, and this method returns without waiting; the
        // resulting keys are discarded and errors are only printed.
        insertMainTableData(userArrayList).subscribeOn(Schedulers.from(
                AppExecutors.getInstance().backgroundExecutor))
                .subscribe(keys -> { }, Throwable::printStackTrace);

    }

    @Override
    public JSONObject getInputParameters(String endKey, String nextKey) {
        // Request body: start at offset 0, updated_on set to endKey, the fixed is_third_party_api
        // flag "1", the sort array and the inherited batchLimit. A JSONException stops filling,
        // and the partly built object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", 0);
            jsonObject.put("updated_on", endKey);
            jsonObject.put("is_third_party_api", "1");
            jsonObject.put("sort", getSortParameters());
            jsonObject.put("limit", batchLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONArray getSortParameters() {
        // Produces [{"colId":"updated_on","sort":"asc"}], so the oldest updates come first.
        JSONArray sortArray = new JSONArray();
        JSONObject sortObject = new JSONObject();
        try {
            sortObject.put("colId", "updated_on");
            sortObject.put("sort", "asc");
            sortArray.put(sortObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortArray;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }

    /**
     * The query and status operations return null or do nothing in this remote source.
     */
    @Override
    public Observable<List<AssignedToModel>> getAssignedToUsers(String selectedProjectType, List<Expression> accountIdList, String moduleId) {
        return null;
    }

    @Override
    public Observable<List<Result>> getContacts(String constraint, String customerId, boolean isArchiveSelected, Expression userDepartmentExp) {
        return null;
    }

    @Override
    public Observable<List<User>> getHandledByUsersList(String searchTerm) {
        return null;
    }

    @Override
    public Single<ArrayList<Department>> getUserDepartmentsList(String userId) {
        return null;
    }

    @Override
    public Observable<User> getUser(String userId) {
        return null;
    }

    @Override
    public void updateMyStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {

    }

    @Override
    public void updateOnlineStatusIntoDB(JSONArray jsonArray, StatusUpdatedCallback callback) {

    }

    @Override
    public void updateOfflineStatus(StatusUpdatedCallback callback) {

    }

    @Override
    public void updateChatStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {

    }
}
