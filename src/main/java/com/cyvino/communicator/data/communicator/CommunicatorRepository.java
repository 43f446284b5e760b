/*
 * Puts three communicator data sources (local, remote and CSV) behind the CommunicatorDataSource
 * interface, each held in a field that may be null. Lookups of assigned devices, location ids,
 * section ids and id-filtered lists go only to the local source and yield null when it is absent.
 * getCommunicatorList tries local, then remote, then CSV, and returns the stream of the first
 * source that is present. getCommunicator instead starts a load on every present source in that
 * order, passing local and remote outcomes to the caller's callbacks while the CSV outcome is
 * discarded.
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

public class CommunicatorRepository implements CommunicatorDataSource {
    /**
     * May be null; each local-only method checks it and returns null when it is, and
     * getCommunicatorList checks it before the other two sources.
     */
    private CommunicatorLocalDataSource mCommunicatorLocalDataSource;
    private CommunicatorRemoteDataSource mCommunicatorRemoteDataSource;
    private CommunicatorCSVDataSource mCommunicatorCSVDataSource;

    /**
     * Stores the three sources as given; any of them may be null, which every method treats as
     * that source being absent.
     */
    public CommunicatorRepository(CommunicatorLocalDataSource newCommunicatorLocalDataSource, CommunicatorRemoteDataSource newCommunicatorRemoteDataSource, CommunicatorCSVDataSource newCommunicatorCSVDataSource) {
        this.mCommunicatorLocalDataSource = newCommunicatorLocalDataSource;
        this.mCommunicatorRemoteDataSource = newCommunicatorRemoteDataSource;
        this.mCommunicatorCSVDataSource = newCommunicatorCSVDataSource;
    }

    /**
     * Delegates to the local source only, so callers get null rather than an empty Observable when
     * no local source was supplied.
     */
    @Override
    public Observable<AssignedToModel> getAssignedToDevices(String defaultLabel) {
        if (mCommunicatorLocalDataSource != null)
            return mCommunicatorLocalDataSource.getAssignedToDevices(defaultLabel);
        return null;
    }

    /**
     * Hands the section and account ids to the local source and returns its Single of location
     * ids, or null without a local source.
     */
    @Override
    public Single<ArrayList<Long>> getAssignedToLocationIds(long sectionId, long accountId) {
        if (mCommunicatorLocalDataSource != null)
            return mCommunicatorLocalDataSource.getAssignedToLocationIds(sectionId, accountId);
        return null;
    }

    /**
     * Same local-only rule as the other lookups: the local source's Single of section ids for this
     * communicator and account, otherwise null.
     */
    @Override
    public Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long communicatorId, long accountId) {
        if (mCommunicatorLocalDataSource != null)
            return mCommunicatorLocalDataSource.getCommunicatorAssignedToSectionIds(communicatorId, accountId);
        return null;
    }

    /**
     * Does not stop after the first source: local, remote and CSV each get a load request, so with
     * both local and remote set the caller's callbacks can fire once per source, for example
     * onDataLoaded twice. Device-detail updates from every source are ignored.
     */
    @Override
    public void getCommunicator(Context context, LoadCommunicatorCallbacks loadCommunicatorCallbacks) {

        if (mCommunicatorLocalDataSource != null)
            mCommunicatorLocalDataSource.getCommunicator(context, new LoadCommunicatorCallbacks() {
                @Override
                public void onDataLoaded(List<Communicator> list) {
                    loadCommunicatorCallbacks.onDataLoaded(list);
                }

                @Override
                public void onDataNotAvailable() {
                    loadCommunicatorCallbacks.onDataNotAvailable();
                }

                @Override
                public void onErrorOccurred() {
                    loadCommunicatorCallbacks.onErrorOccurred();
                }

                @Override
                public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {

                }
            });

        // Runs even after the local source has answered, and forwards its outcome the same way, so
        // the caller must tolerate a second callback.
        if (mCommunicatorRemoteDataSource != null)
            mCommunicatorRemoteDataSource.getCommunicator(context, new LoadCommunicatorCallbacks() {
                @Override
                public void onDataLoaded(List<Communicator> list) {
                    loadCommunicatorCallbacks.onDataLoaded(list);
                }

                @Override
                public void onDataNotAvailable() {
                    loadCommunicatorCallbacks.onDataNotAvailable();
                }

                @Override
                public void onErrorOccurred() {
                    loadCommunicatorCallbacks.onErrorOccurred();
                }

                @Override
                public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {

                }
            });

        // The CSV load is started, but all four callbacks are empty, so its list, its absence or
        // its error never reaches the caller.
        if (mCommunicatorCSVDataSource != null)
            mCommunicatorCSVDataSource.getCommunicator(context, new LoadCommunicatorCallbacks() {
                @Override
                public void onDataLoaded(List<Communicator> list) {
                }

                @Override
                public void onDataNotAvailable() {

                }

                @Override
                public void onErrorOccurred() {

                }

                @Override
                public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {

                }
            });

    }

    @Override
    public void getPermissions(DeviceDetails obtainedDeviceDetails, LoadCommunicatorCallbacks loadCommunicatorCallbacks) {


    }

    /**
     * Returns only the stream of the first non-null source in the order local, remote, CSV. For
     * example, with local null and remote set, the remote list is returned and the CSV source is
     * never asked. Returns null when all three are null.
     */
    @Override
    public Observable<List<Communicator>> getCommunicatorList(String argument, LoadDataProgressCallbacks loadDataProgress) {
        if (mCommunicatorLocalDataSource != null)
            return mCommunicatorLocalDataSource.getCommunicatorList(argument, loadDataProgress);

        if (mCommunicatorRemoteDataSource != null)
            return mCommunicatorRemoteDataSource.getCommunicatorList(argument, loadDataProgress);

        if (mCommunicatorCSVDataSource != null)
            return mCommunicatorCSVDataSource.getCommunicatorList(argument, loadDataProgress);

        return null;
    }

    /**
     * Expression is a Couchbase Lite query expression, and the where clauses pass to the local
     * source unchanged; null when there is no local source.
     */
    @Override
    public Observable<ArrayList<Communicator>> getCommunicatorListFromIdList(ArrayList<Expression> listWhereClause) {
        if (mCommunicatorLocalDataSource != null)
            return mCommunicatorLocalDataSource.getCommunicatorListFromIdList(listWhereClause);
        return null;
    }
}
