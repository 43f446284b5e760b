package com.cyvino.communicator.data.priority;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.priority.models.Priority;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import java.util.List;

/**
 * PriorityRepository: This repository manages priorities data
 * This will manage methods which are required to get priorities.
 * It delegates data requests to other Priority data sources.
 */

public class PriorityRepository implements PriorityDataSource {

    /**
     * Any of the three sources may be null, and a null source is skipped.
     */
    private PriorityLocalDataSource mPriorityLocalDataSource;
    private PriorityRemoteDataSource mPriorityRemoteDataSource;
    private PriorityCSVDataSource mPriorityCSVDataSource;

    /**
     * Constructor of the Repository: this will either require Local CSV source
     * or remote data source to fetch data.
     *
     * @param csvPrioritiesSource   CSV source of priorities
     * @param remotePriorityDataSource     remote source of Priorities
     * @param localPrioritySource LocalDataSource of data
     */
    public PriorityRepository(PriorityLocalDataSource localPrioritySource,
                              PriorityRemoteDataSource remotePriorityDataSource, PriorityCSVDataSource csvPrioritiesSource) {
        mPriorityLocalDataSource = localPrioritySource;
        mPriorityRemoteDataSource = remotePriorityDataSource;
        mPriorityCSVDataSource = csvPrioritiesSource;
    }

    /**
     * @param lastModifiedDate        last modified date for fetching priorities from server
     * @param loadDataProgressCallbacks callback for load progress
     * @return observable of priorities from the first available data source
     */
    @Override
    public Observable<List<Priority>> getPriorities(final String lastModifiedDate,
                                           final LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Only the first non-null source is used, in the order local, remote, CSV. With all three
        // null the result is null.
        Observable<List<Priority>> listObservable = null;
        if (mPriorityLocalDataSource != null)
            return mPriorityLocalDataSource.getPriorities(lastModifiedDate, loadDataProgressCallbacks);

        if (mPriorityRemoteDataSource != null) {
            return mPriorityRemoteDataSource.getPriorities(lastModifiedDate, loadDataProgressCallbacks);
        }

        if (mPriorityCSVDataSource != null)
            listObservable = mPriorityCSVDataSource.getPriorities(lastModifiedDate, loadDataProgressCallbacks);

        return listObservable;

    }

    @Override
    public Observable<List<Priority>> getPrioritiesList(final Expression lastModifiedDate) {
        // Only the local source serves this call. Without it the result is null.
        Observable<List<Priority>> listObservable = null;
        if (mPriorityLocalDataSource != null) {
            return mPriorityLocalDataSource.getPrioritiesList(lastModifiedDate);
        }
        return listObservable;
    }

    @Override
    public void getPriority(Context context, LoadPriorityCallbacks loadPriorityCallbacks) {

        // Unlike the other methods, every non-null source is asked in turn. loadPriorityCallbacks
        // may therefore be called once per source.
        if (mPriorityLocalDataSource != null) {
            // The anonymous callbacks capture loadPriorityCallbacks, so the parameter must stay
            // effectively final.
            mPriorityLocalDataSource.getPriority(context,new LoadPriorityCallbacks() {
                @Override
                public void onDataLoaded(List<Priority> priorities) {
                    loadPriorityCallbacks.onDataLoaded(priorities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadPriorityCallbacks.onDataNotAvailable();
                }
            });
        }

        if (mPriorityRemoteDataSource != null) {
            mPriorityRemoteDataSource.getPriority(context, new LoadPriorityCallbacks() {
                @Override
                public void onDataLoaded(List<Priority> priorities) {
                    loadPriorityCallbacks.onDataLoaded(priorities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadPriorityCallbacks.onDataNotAvailable();
                }
            });
        }

        if (mPriorityCSVDataSource != null) {
            mPriorityCSVDataSource.getPriority(context, new LoadPriorityCallbacks() {
                @Override
                public void onDataLoaded(List<Priority> priorities) {
                    loadPriorityCallbacks.onDataLoaded(priorities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadPriorityCallbacks.onDataNotAvailable();
                }
            });
        }

    }
}
