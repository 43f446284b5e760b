/*
 * Contract shared by the local, remote and CSV sources and by the repository: two callback-based
 * loads, plus an Observable load from a path, which the local and remote sources return as null.
 */
package com.cyvino.communicator.data.accountFacilities;

import android.content.Context;

import com.cyvino.communicator.data.accountFacilities.models.Facility;

import io.reactivex.Observable;

import java.util.List;

public interface FacilityDataSource {

    interface LoadFacilityCallbacks {
        void onDataLoaded(List<Facility> facilities);
        void onDataNotAvailable();
        void onErrorOccurred();
    }

    /**
     * Adds integer progress reports to the three outcome callbacks.
     */
    interface LoadFacilityWithProgressCallbacks extends LoadFacilityCallbacks {
        void onProgress(int progress);
    }

    void getFacilities(Context context, LoadFacilityCallbacks loadFacilityCallbacks);
    void getSelectedFacilities(Context context, LoadFacilityCallbacks loadFacilityCallbacks);
    Observable<List<Facility>> getFacilities(String filePath);
}
