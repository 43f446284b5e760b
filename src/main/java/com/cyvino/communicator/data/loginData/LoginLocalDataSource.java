/*
 * Serves users and subscription details from the local database through a new LoginDao on each
 * call. Both loads run on the AppExecutors io executor and answer through the given callbacks;
 * with a null callbacks argument nothing is loaded.
 */
package com.cyvino.communicator.data.loginData;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.user.models.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginLocalDataSource extends BaseCsvDataSource implements LoginDataSource, SubscriptionLocalDataSource {




    @Override
    public void getUsers(Context mContext, LoadUsersCallbacks
            loadUsersCallbacks) {
        LoginDao loginDao = new LoginDao();
        if (loadUsersCallbacks != null) {
            // Results are delivered on the Android main thread, so the callbacks may update UI.
            loginDao.getUser()
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<List<User>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loadUsersCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onSuccess(List<User> result) {
                            // The cast requires the DAO to emit an ArrayList; any other List type
                            // would throw ClassCastException here.
                            loadUsersCallbacks.onDataLoaded((ArrayList<User>) result);
                        }
                    });

        }
    }

    @Override
    public Observable<ArrayList<LoginInfoDetails>> parseLoginResponse(JSONObject response) {
        // Returns null; LoginRepository sends this call to the JSON source instead.
        return null;
    }

    @Override
    public void getSubscriptionDetail(GetSubscriptionDetailCallbacks getSubscriptionDetailCallbacks) {
        LoginDao loginDao = new LoginDao();
        if (getSubscriptionDetailCallbacks != null) {
            // The list is read on the calling thread while getSubscription runs; subscribeOn only
            // moves the emission. With no observeOn, the callbacks run on the io executor thread.
            loginDao.getSubscription()
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .subscribe(new DisposableSingleObserver<List<LoginInfoDetails>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getSubscriptionDetailCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onSuccess(List<LoginInfoDetails> result) {
                            getSubscriptionDetailCallbacks.onDataLoaded(result);
                        }
                    });

        }
    }
}
