/*
 * Chooses which request type source answers each query: the local source first, then the remote
 * one, then the CSV one. It returns null when no needed source is set. Only getRequestTypes can
 * fall through to the remote or CSV source; the other two queries use the local source alone.
 */
package com.cyvino.communicator.data.requestType;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.Observable;

import java.util.List;

public class RequestTypeRepository implements RequestTypeDataSource {

    private RequestTypeLocalDataSource mRequestTypeLocalDataSource;
    private RequestTypeRemoteDataSource mRequestTypeRemoteDataSource;
    private RequestTypeCSVDataSource mRequestTypeCSVDaaSource;

    /**
     * With this constructor only the local source is set, so every query goes to it or returns
     * null.
     */
    public RequestTypeRepository(RequestTypeLocalDataSource localDataSource) {
        mRequestTypeLocalDataSource = localDataSource;
    }

    public RequestTypeRepository(RequestTypeLocalDataSource localDataSource, RequestTypeRemoteDataSource remoteDataSource, RequestTypeCSVDataSource csvDataSource) {
        this.mRequestTypeLocalDataSource = localDataSource;
        this.mRequestTypeRemoteDataSource = remoteDataSource;
        this.mRequestTypeCSVDaaSource = csvDataSource;
    }


    @Override
    public Observable<RequestType> getSelectedRequestType(String requestTypeId) {
        if (mRequestTypeLocalDataSource != null)
            return mRequestTypeLocalDataSource.getSelectedRequestType(requestTypeId);
        return null;
    }

    @Override
    public Observable<List<RequestType>> getRequestTypes(String facilityId, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The first non-null source wins, so when a local source is set the remote and CSV sources
        // are never asked. The remote source receives facilityId as its orgId argument.
        if (mRequestTypeLocalDataSource != null)
            return mRequestTypeLocalDataSource.getRequestTypes(facilityId, loadDataProgressCallbacks);
        else if (mRequestTypeRemoteDataSource != null)
            return mRequestTypeRemoteDataSource.getRequestTypes(facilityId, loadDataProgressCallbacks);
        else if (mRequestTypeCSVDaaSource != null)
            return mRequestTypeCSVDaaSource.getRequestTypes(facilityId, loadDataProgressCallbacks);
        return null;
    }

    public Observable<List<RequestType>> getRequestTypesWithDepartmentInfo() {
        if (mRequestTypeLocalDataSource != null)
        return mRequestTypeLocalDataSource.getRequestTypesWithDepartmentInfo();
        return null;
    }
}
