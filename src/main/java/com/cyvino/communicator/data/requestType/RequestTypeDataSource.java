/*
 * Contract for request type sources: a list of request types for an id and one request type by id,
 * both as Observables, plus a callback pair for loaded or unavailable data.
 */
package com.cyvino.communicator.data.requestType;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.Observable;

import java.util.List;

public interface RequestTypeDataSource {

    interface LoadRequestTypeCallbacks {

        void onDataLoaded(List<RequestType> requestTypes);

        void onDataNotAvailable();
    }


    Observable<List<RequestType>> getRequestTypes(String departmentId,
                                                       LoadDataProgressCallbacks loadControllersProgressCallbacks);


    Observable<RequestType> getSelectedRequestType(String requestTypeId);

}
