/*
 * Contract shared by the communicator sources: CommunicatorCSVDataSource imports CSV exports and
 * CommunicatorLocalDataSource queries the local database. Results are delivered either through
 * callbacks or as RxJava Single and Observable streams. Nested callback interfaces cover load
 * results, permission updates, device status updates and device resets.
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

public interface CommunicatorDataSource {

    void getCommunicator(Context context, LoadCommunicatorCallbacks callbacks);

    /**
     * In the CSV implementation, dirPath names the directory that holds the CSV export files.
     */
    Observable<List<Communicator>> getCommunicatorList(String dirPath, LoadDataProgressCallbacks callbacks);

    Observable<AssignedToModel> getAssignedToDevices(String mFacilityId);

    void getPermissions(DeviceDetails mDeviceDetails, LoadCommunicatorCallbacks callbacks);

    Single<ArrayList<Long>> getAssignedToLocationIds(long mDeviceId, long mFacilityId);

    Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long mDeviceId, long mFacilityId);

    /**
     * idArray holds communicator ids already wrapped as Couchbase Lite expressions, ready for an
     * IN match on the id property.
     */
    Observable<ArrayList<Communicator>> getCommunicatorListFromIdList(ArrayList<Expression> idArray);


    /**
     * Outcomes of a communicator load: the loaded list, no data, an error, or updated device
     * details.
     */
    interface LoadCommunicatorCallbacks {
        void onDataLoaded(List<Communicator> socketData);

        void onDataNotAvailable();

        void onErrorOccurred();

        void onUpdateDeviceDetails(DeviceDetails deviceDetails);
    }

    interface LoadUpdatePermission {
        void onDataLoaded();

        void onDataNotAvailable();
    }


    /**
     * A status update is started with a Context and a result callback and can be cancelled through
     * cancelUpdateDeviceStatus.
     */
    interface UpdateDeviceStatus {
        void updateDeviceStatus(Context mContext, LoadCommunicatorCallbacks callBack);

        void cancelUpdateDeviceStatus();
    }

    interface LoadResetCallBack {
        void onResetDevice(String message);
        void onErrorOccurred();
    }
}
