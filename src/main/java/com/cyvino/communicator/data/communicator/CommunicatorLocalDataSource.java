/*
 * Serves CommunicatorDataSource queries from the local Couchbase Lite database by delegating each
 * query method to a new CommunicatorDao. getAssignedToDevices chains two DAO calls: the
 * facility-mapping ids feed the communicator lookup.
 */
package com.cyvino.communicator.data.communicator;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class CommunicatorLocalDataSource implements CommunicatorDataSource {

    @Override
    public void getCommunicator(Context context, LoadCommunicatorCallbacks callbacks) {

    }

    @Override
    public Observable<List<Communicator>> getCommunicatorList(String dirPath, LoadDataProgressCallbacks callbacks) {
        return null;
    }

    /**
     * Facility filtering comes from the selected-facility preference read inside
     * getCommunicatorFacilityMappings.
     */
    @Override
    public Observable<AssignedToModel> getAssignedToDevices(String mFacilityId) {
        CommunicatorDao dao = new CommunicatorDao();
        // getCommunicatorFacilityMappings runs its query right away on the calling thread, while
        // getCommunicatorsFromDb waits until the returned Observable is subscribed.
        return dao.getCommunicatorsFromDb(dao.getCommunicatorFacilityMappings());
    }

    @Override
    public void getPermissions(DeviceDetails mDeviceDetails, LoadCommunicatorCallbacks callbacks) {

    }


    @Override
    public Single<ArrayList<Long>> getAssignedToLocationIds(long mDeviceId, long mFacilityId) {
        // A fresh CommunicatorDao is built for each call, and it takes its database handle from
        // the CouchDataBaseManager singleton.
        CommunicatorDao communicatorlocalDataSource = new CommunicatorDao();
        return  communicatorlocalDataSource.getCommunicatorAssignedToLocations(mDeviceId, mFacilityId);
    }

    @Override
    public Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long mDeviceId, long mFacilityId) {
        CommunicatorDao communicatorlocalDataSource = new CommunicatorDao();
        return communicatorlocalDataSource.getCommunicatorAssignedToSectionIds(mDeviceId, mFacilityId);
    }

    @Override
    public Observable<ArrayList<Communicator>> getCommunicatorListFromIdList(ArrayList<Expression> idArray) {
        CommunicatorDao communicatorlocalDataSource = new CommunicatorDao();
        // Emits a single list of matching communicators, each with its location names filled in by
        // getLocationsData.
        return communicatorlocalDataSource.getCommunicatorsList(idArray);
    }


}
