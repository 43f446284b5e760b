/*
 * Contract shared by the login sources. A source loads users and reports them through
 * LoadUsersCallbacks, and turns a JSON login reply into an Observable of LoginInfoDetails lists.
 * LoadDevicesCallbacks declares only a failure callback.
 */
package com.cyvino.communicator.data.loginData;

import android.content.Context;

import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.user.models.User;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONObject;

public interface LoginDataSource {

    interface LoadUsersCallbacks {

        void onDataLoaded(ArrayList<User> users);

        void onDataNotAvailable();

    }

    interface LoadDevicesCallbacks {

        void onDataNotAvailable();

    }

    void getUsers(Context mContext, LoginDataSource.LoadUsersCallbacks loadFormsCallbacks);

    Observable<ArrayList<LoginInfoDetails>> parseLoginResponse(final JSONObject response);

}
