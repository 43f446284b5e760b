/*
 * Single entry point that passes calls on to the local and JSON data sources, skipping any source
 * that is null. Users come from the local source, whose callbacks are forwarded, while the JSON
 * source is asked to load users with no-op callbacks. Subscription details come only from the
 * local source.
 */
package com.cyvino.communicator.data.loginData;

import android.content.Context;

import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.user.models.User;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginRepository implements LoginDataSource, SubscriptionLocalDataSource {
    private final LoginDataRemoteDataSource mLoginDataRemoteDataSource;
    private final LoginLocalDataSource mEUserFormLocalDataSource;
    private final LoginJSONDataSource mUserFormJSONDataSource;

    private static final String TAG = LoginRepository.class.getSimpleName();

    /**
     * Any argument may be null; each method checks the source it uses before calling it.
     */
    public LoginRepository(LoginDataRemoteDataSource loginDataRemoteDataSource, LoginLocalDataSource
            userLocalDataSource, LoginJSONDataSource userFormJSONDataSource) {

        mLoginDataRemoteDataSource = loginDataRemoteDataSource;
        mEUserFormLocalDataSource = userLocalDataSource;
        mUserFormJSONDataSource = userFormJSONDataSource;
    }

    @Override
    public void getSubscriptionDetail(GetSubscriptionDetailCallbacks getSubscriptionDetailCallbacks) {
        if (mEUserFormLocalDataSource != null) {
            mEUserFormLocalDataSource.getSubscriptionDetail(new GetSubscriptionDetailCallbacks() {
                @Override
                public void onDataLoaded(List<LoginInfoDetails> listLoginDetails) {
                    getSubscriptionDetailCallbacks.onDataLoaded(listLoginDetails);
                }

                // The failure is not passed on, so the caller's callbacks only ever receive
                // onDataLoaded.
                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    @Override
    public void getUsers(Context mContext, LoadUsersCallbacks loadFormsCallbacks) {

        // The local source answers asynchronously, so the JSON load below starts without waiting
        // for that result.
        if (mEUserFormLocalDataSource != null) {
            mEUserFormLocalDataSource.getUsers(mContext,new LoadUsersCallbacks() {
                @Override
                public void onDataLoaded(ArrayList<User> loadedForm) {
                    loadFormsCallbacks.onDataLoaded(loadedForm);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFormsCallbacks.onDataNotAvailable();
                }
            });
        }
        if (mUserFormJSONDataSource != null) {
            // Its result never reaches the caller, because both callbacks here do nothing.
            mUserFormJSONDataSource.getUsers(mContext,new LoadUsersCallbacks() {
                @Override
                public void onDataLoaded(ArrayList<User> loadedForm) {

                }

                @Override
                public void onDataNotAvailable() {
                }
            });
        }

    }

    /**
     * The JSON source imports the sign-in reply; null when there is none.
     */
    @Override
    public Observable<ArrayList<LoginInfoDetails>> parseLoginResponse(JSONObject response) {
        return mUserFormJSONDataSource != null ? mUserFormJSONDataSource.parseLoginResponse(response) : null;
    }

}
