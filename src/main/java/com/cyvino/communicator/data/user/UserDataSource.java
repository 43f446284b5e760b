/*
 * Declares the operations a user data source offers: reactive reads of users, departments,
 * contacts and assignable users, a bulk user load that reports progress, and status writes that
 * signal completion through a callback. Implementations may serve only part of this contract and
 * leave the rest returning null or doing nothing.
 */
package com.cyvino.communicator.data.user;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface UserDataSource {

    /**
     * Callback form for handing over a loaded user list, or for reporting that no list could be
     * produced.
     */
    interface LoadUsersCallbacks {

        void onDataLoaded(ArrayList<User> users);

        void onDataNotAvailable();

    }

    /**
     * Signalled by the status-update methods once their write is done.
     */
    interface StatusUpdatedCallback {

        void onStatusUpdated();

    }

    Observable<List<AssignedToModel>> getAssignedToUsers(String selectedProjectType, List<Expression> accountIdList, String moduleId);

    Observable<List<Result>> getContacts(String constraint, String customerId, boolean isArchiveSelected, Expression userDepartmentExp);

    Observable<List<User>> getHandledByUsersList(String searchTerm);

    Observable<User> getUser(String userId);

    Single<ArrayList<Department>> getUserDepartmentsList(String customerId);

    Observable<List<User>> getUsers(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks);

    void updateChatStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback statusUpdatedCallback);

    void updateMyStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback statusUpdatedCallback);

    void updateOfflineStatus(StatusUpdatedCallback statusUpdatedCallback);

    void updateOnlineStatusIntoDB(JSONArray jsonArray, StatusUpdatedCallback statusUpdatedCallback);
}
