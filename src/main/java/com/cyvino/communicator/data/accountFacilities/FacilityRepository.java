package com.cyvino.communicator.data.accountFacilities;

import android.content.Context;

import com.cyvino.communicator.data.accountFacilities.models.Facility;

import io.reactivex.Observable;

import java.util.List;

/**
 * Facade over up to three optional sources, any of which may be null. Callback loads fan out to
 * every present source through small wrapper callbacks that forward results to the caller. The
 * path-based Observable load is taken from the first present source only. The caller's callback
 * object is not null-checked; it is dereferenced only when a wrapper forwards a result.
 */
public class FacilityRepository  implements FacilityDataSource {

    private FacilityLocalDataSource mFacilityLocalDataSource;
    private FacilityRemoteDataSource mFacilityRemoteDataSource;
    private FacilityCSVDataSource mFacilityCSVDataSource;

    public FacilityRepository(FacilityLocalDataSource facilityLocalDataSource, FacilityRemoteDataSource facilityRemoteDataSource, FacilityCSVDataSource facilityCSVDataSource) {
        mFacilityLocalDataSource = facilityLocalDataSource;
        mFacilityRemoteDataSource = facilityRemoteDataSource;
        mFacilityCSVDataSource = facilityCSVDataSource;
    }

    /**
     * Every non-null source is queried, not just the first. The caller's onDataLoaded can fire
     * once per source, and because local and remote deliver asynchronously, results may arrive in
     * any order. onErrorOccurred is forwarded only from the remote source.
     */
    @Override
    public void getFacilities(final Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {
        // The wrapper passed down is never null, so the local source's null guard always passes
        // and its query runs.
        if (null != mFacilityLocalDataSource) {
            mFacilityLocalDataSource.getFacilities(context, new LoadFacilityCallbacks() {
                @Override
                public void onDataLoaded(List<Facility> facilities) {
                    loadFacilityCallbacks.onDataLoaded(facilities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFacilityCallbacks.onDataNotAvailable();
                }

                // Dropping onErrorOccurred loses nothing here, because the local source reports
                // errors only as onDataNotAvailable.
                @Override
                public void onErrorOccurred() {

                }
            });
        }

        // The local and CSV sources do their work synchronously inside these calls, while the
        // remote result arrives whenever ApiRequest calls back, possibly after this method has
        // returned.
        if (null != mFacilityRemoteDataSource) {
            mFacilityRemoteDataSource.getFacilities(context, new LoadFacilityCallbacks() {
                @Override
                public void onDataLoaded(List<Facility> facilities) {
                    loadFacilityCallbacks.onDataLoaded(facilities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFacilityCallbacks.onDataNotAvailable();
                }

                @Override
                public void onErrorOccurred() {
                    loadFacilityCallbacks.onErrorOccurred();
                }
            });
        }

        // This wrapper is never triggered, because the CSV source's Context variant calls no
        // callbacks; the call only imports the CSV tables on the caller's thread.
        if (null != mFacilityCSVDataSource) {
            mFacilityCSVDataSource.getFacilities(context, new LoadFacilityCallbacks() {
                @Override
                public void onDataLoaded(List<Facility> facilities) {
                    loadFacilityCallbacks.onDataLoaded(facilities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFacilityCallbacks.onDataNotAvailable();
                }

                @Override
                public void onErrorOccurred() {

                }
            });
        }
    }

    /**
     * Only the local source is asked. The remote and CSV sources implement this method as an empty
     * body anyway.
     */
    @Override
    public void getSelectedFacilities(final Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {
        if (null != mFacilityLocalDataSource) {
            mFacilityLocalDataSource.getSelectedFacilities(context, new LoadFacilityCallbacks() {
                @Override
                public void onDataLoaded(List<Facility> facilities) {
                    loadFacilityCallbacks.onDataLoaded(facilities);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFacilityCallbacks.onDataNotAvailable();
                }

                @Override
                public void onErrorOccurred() {

                }
            });
        }
    }

    @Override
    public Observable<List<Facility>> getFacilities(String filePath) {
        // No fallback happens on a null result: the local source always returns null, so with
        // sources (local, null, csv) this returns null and the CSV source is never reached.
        if (null != mFacilityLocalDataSource) {
            return mFacilityLocalDataSource.getFacilities(filePath);
        } else if (null != mFacilityRemoteDataSource) {
            return mFacilityRemoteDataSource.getFacilities(filePath);
        } else if (null != mFacilityCSVDataSource) {
            return mFacilityCSVDataSource.getFacilities(filePath);
        }
        return null;
    }
}
