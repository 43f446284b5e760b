/*
 * Routes guest-type requests to one source, chosen by a fixed priority: local first, then remote,
 * then CSV.
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.guestType.models.GuestType;

import io.reactivex.Observable;

import java.util.List;

public class GuestTypeRepository implements GuestTypeDataSource {
    private GuestTypeLocalDataSource mGuestTypeLocalDataSource;
    private GuestTypeRemoteDataSource mGuestTypeRemoteDataSource;
    private GuestTypeCSVDataSource mGuestTypeCSVDataSource;

    public GuestTypeRepository(GuestTypeLocalDataSource mGuestTypeLocalDataSource, GuestTypeRemoteDataSource mGuestTypeRemoteDataSource, GuestTypeCSVDataSource guestTypeCSVDataSource) {
        this.mGuestTypeLocalDataSource = mGuestTypeLocalDataSource;
        this.mGuestTypeRemoteDataSource = mGuestTypeRemoteDataSource;
        this.mGuestTypeCSVDataSource = guestTypeCSVDataSource;
    }


    @Override
    public Observable<List<GuestType>> getGuestTypes(List<String> facilities, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Only the first non-null source is used, and the call is never passed on to a later one.
        // Only the remote source receives the progress callbacks; local and CSV get null.
        if (mGuestTypeLocalDataSource != null) {
            return mGuestTypeLocalDataSource.getGuestTypes(facilities, null);
        }
        if (mGuestTypeRemoteDataSource != null) {
            return mGuestTypeRemoteDataSource.getGuestTypes(facilities, mLoadDataProgressCallbacks);
        }
        if (mGuestTypeCSVDataSource != null) {
            return mGuestTypeCSVDataSource.getGuestTypes(facilities, null);
        }
        // If all three sources are null, the caller gets null instead of an observable.
        return null;
    }
}
