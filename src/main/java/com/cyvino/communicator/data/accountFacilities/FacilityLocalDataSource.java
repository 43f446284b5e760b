/*
 * Adapts FacilityDao's Singles to the callback contract, subscribing on the io executor from
 * AppExecutors. A null callback object means no subscription and no query. A DAO error is reported
 * as onDataNotAvailable; this class never calls onErrorOccurred.
 */
package com.cyvino.communicator.data.accountFacilities;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.accountFacilities.models.Facility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FacilityLocalDataSource implements FacilityDataSource {

    private FacilityDao mFacilityDao;

    public FacilityLocalDataSource() {
        mFacilityDao = new FacilityDao();
    }

    @Override
    public void getFacilities(Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {
        if (null != loadFacilityCallbacks) {
            // getFacility has already run its query on the calling thread by this point;
            // subscribeOn moves only the delivery. With no observeOn, onDataLoaded runs on the io
            // executor thread, not the main thread.
            mFacilityDao.getFacility().subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .subscribe(new DisposableSingleObserver<List<Facility>>() {
                        @Override
                        public void onSuccess(List<Facility> facilities) {
                            loadFacilityCallbacks.onDataLoaded(facilities);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // getFacility swallows query failures, so in practice this path sees
                            // only exceptions raised during subscription.
                            loadFacilityCallbacks.onDataNotAvailable();
                        }
                    });
        }
    }

    @Override
    public void getSelectedFacilities(Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {
        if (null != loadFacilityCallbacks) {
            // Here the query itself runs on the io executor, because getSelectedFacility defers
            // the query until subscription, and observeOn delivers the callbacks on the Android
            // main thread.
            mFacilityDao.getSelectedFacility().subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<List<Facility>>() {
                        @Override
                        public void onSuccess(List<Facility> facilities) {
                            loadFacilityCallbacks.onDataLoaded(facilities);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loadFacilityCallbacks.onDataNotAvailable();
                        }
                    });
        }
    }

    @Override
    public Observable<List<Facility>> getFacilities(String filePath) {
        // Always null; the repository returns this value directly whenever a local source is
        // present.
        return null;
    }
}
