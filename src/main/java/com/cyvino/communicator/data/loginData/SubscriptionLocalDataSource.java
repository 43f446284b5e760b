/*
 * Contract for loading stored LoginInfoDetails asynchronously. Results arrive through
 * onDataLoaded, or onDataNotAvailable when loading fails.
 */
package com.cyvino.communicator.data.loginData;

import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;

import java.util.List;

public interface SubscriptionLocalDataSource {
    interface GetSubscriptionDetailCallbacks {

        void onDataLoaded(List<LoginInfoDetails> loginInfoDetailsList);

        void onDataNotAvailable();

    }
    void getSubscriptionDetail(GetSubscriptionDetailCallbacks getSubscriptionDetailCallbacks);

}
