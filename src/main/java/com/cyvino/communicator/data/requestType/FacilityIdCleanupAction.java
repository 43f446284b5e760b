/*
 * An RxJava Action that, when run, removes the facility_id entry from the live other map of the
 * RequestType it was built with, so later readers of that record no longer see that key.
 */
package com.cyvino.communicator.data.requestType;

import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.functions.Action;

public class FacilityIdCleanupAction implements Action {
    public final RequestTypeRemoteDataSource dataSource;
    public final RequestType requestType;


    public FacilityIdCleanupAction(RequestTypeRemoteDataSource requestTypeRemoteDataSource, RequestType requestType) {
        this.dataSource = requestTypeRemoteDataSource;
        this.requestType = requestType;

    }

    @Override
    public void run() {
        this.requestType.getOther().remove("facility_id");
    }
}
