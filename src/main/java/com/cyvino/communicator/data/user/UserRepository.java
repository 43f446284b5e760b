/*
 * Routes user, contact, department and status operations to one of three data sources given to the
 * constructor. Every method except getUsers delegates only to the local source. When the local
 * source is null, those query methods return null and the update methods do nothing. getUsers
 * alone falls back in order: local, then JSON, then remote. The three references are final and
 * hold no other state, so call order does not matter.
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

public class UserRepository implements UserDataSource {
    private static final String TAG = UserRepository.class.getSimpleName();

    public UserRepository(UserRemoteDataSource userRemoteDataSource, UserLocalDataSource userLocalDataSource, UserJSONDataSource userJSONDataSource) {
        this.mUserRemoteDataSource = userRemoteDataSource;
        this.mUserLocalDataSource = userLocalDataSource;
        this.mUserJSONDataSource = userJSONDataSource;
    }

    /**
     * Only getUsers reads the remote and JSON sources; every other method uses the local one
     * alone.
     */
    private final UserRemoteDataSource mUserRemoteDataSource;
    private final UserLocalDataSource mUserLocalDataSource;
    private final UserJSONDataSource mUserJSONDataSource;


    @Override
    public Single<ArrayList<Department>> getUserDepartmentsList(String mAuthToken) {

        if (this.mUserLocalDataSource != null) {
            return this.mUserLocalDataSource.getUserDepartmentsList(mAuthToken);
        }
        // Returns null rather than an empty Single when there is no local source, so callers must
        // null-check the result.
        return null;
    }

    @Override
    public Observable<User> getUser(String mAuthToken) {
        if (this.mUserLocalDataSource != null) {
            return this.mUserLocalDataSource.getUser(mAuthToken);
        }
        return null;
    }


    @Override
    public Observable<List<Result>> getContacts(String mAuthToken, String mUserId, boolean status, Expression expression) {

        if (this.mUserLocalDataSource != null) {
            return this.mUserLocalDataSource.getContacts(mAuthToken, mUserId, status, expression);
        }
        return null;
    }

    @Override
    public void updateOnlineStatusIntoDB(JSONArray json, StatusUpdatedCallback dataCallbacks) {

        if (this.mUserLocalDataSource != null) {
            this.mUserLocalDataSource.updateOnlineStatusIntoDB(json, dataCallbacks);
        }
    }


    @Override
    public void updateChatStatusStatusIntoDB(JSONObject json, StatusUpdatedCallback dataCallbacks) {

        if (this.mUserLocalDataSource != null) {
            this.mUserLocalDataSource.updateChatStatusStatusIntoDB(json, dataCallbacks);
        }
    }


    @Override
    public void updateMyStatusStatusIntoDB(JSONObject json, StatusUpdatedCallback dataCallbacks) {

        if (this.mUserLocalDataSource != null) {
            this.mUserLocalDataSource.updateMyStatusStatusIntoDB(json, dataCallbacks);
        }
    }


    @Override
    public void updateOfflineStatus(StatusUpdatedCallback dataCallbacks) {
        if (this.mUserLocalDataSource != null) {
            this.mUserLocalDataSource.updateOfflineStatus(dataCallbacks);
        }
    }

    @Override
    public Observable<List<User>> getHandledByUsersList(String mAuthToken) {

        if (this.mUserLocalDataSource != null) {
            return this.mUserLocalDataSource.getHandledByUsersList(mAuthToken);
        }
        return null;
    }

    @Override
    public Observable<List<User>> getUsers(String mAuthToken, LoadDataProgressCallbacks progressCallbacks) {

        if (this.mUserLocalDataSource != null) {
            // The caller's progressCallbacks is passed on only in the remote branch; the local and
            // JSON sources receive null.
            return this.mUserLocalDataSource.getUsers(mAuthToken, null);
        }
        // Reached only when the local source is null, and the JSON source wins over the remote
        // one. For example, with local null and both others set, the JSON Observable is returned
        // and remote is never called.
        if (this.mUserJSONDataSource != null) {
            return this.mUserJSONDataSource.getUsers(mAuthToken, null);
        } else if (this.mUserRemoteDataSource != null) {
            return this.mUserRemoteDataSource.getUsers(mAuthToken, progressCallbacks);
        }
        return null;
    }

    @Override
    public Observable<List<AssignedToModel>> getAssignedToUsers(String mAuthToken, List<Expression> whereClause, String fieldName) {

        if (this.mUserLocalDataSource != null) {
            return this.mUserLocalDataSource.getAssignedToUsers(mAuthToken, whereClause, fieldName);
        }
        return null;
    }


}
