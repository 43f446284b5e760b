/*
 * Puts a local, a remote and a CSV incident-type source behind one IncidentTypeDataSource, and any
 * of them may be null. getIncidentType fans out to every available source, while getIncidentTypes
 * delegates to the first available one in local, remote, CSV order. The nested-hierarchy and
 * department queries go to the local source alone. Each method that returns a value gives null
 * when all the sources it consults are absent.
 */
package com.cyvino.communicator.data.incidentType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.Observable;

import java.util.List;

public class IncidentTypeRepository implements IncidentTypeDataSource {

    private IncidentTypeLocalDataSource mIncidentTypeLocalDataSource;
    private IncidentTypeRemoteDataSource mIncidentTypeRemoteDataSource;
    private IncidentTypeCSVDataSource mIncidentTypeCSVDaaSource;

    /**
     * The sources are stored as given and never reassigned; null is allowed for each and is
     * checked at every use.
     */
    public IncidentTypeRepository(IncidentTypeLocalDataSource localDataSource, IncidentTypeRemoteDataSource remoteDataSource, IncidentTypeCSVDataSource csvDataSource) {
        mIncidentTypeLocalDataSource = localDataSource;
        mIncidentTypeRemoteDataSource = remoteDataSource;
        mIncidentTypeCSVDaaSource = csvDataSource;
    }

    @Override
    public void getIncidentType(Context context, LoadIncidentTypeCallbacks callbacks) {

        // Every non-null source is asked, in the order local, remote, CSV. The caller's callbacks
        // can therefore be invoked by more than one of these sources.
        if (mIncidentTypeLocalDataSource != null) {
            // Each anonymous wrapper forwards both outcomes to the caller's callbacks unchanged.
            mIncidentTypeLocalDataSource.getIncidentType(context, new LoadIncidentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentType> incidentTypeList) {
                    callbacks.onDataLoaded(incidentTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    callbacks.onDataNotAvailable();
                }
            });
        }

        if (mIncidentTypeRemoteDataSource != null) {
            mIncidentTypeRemoteDataSource.getIncidentType(context, new LoadIncidentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentType> incidentTypeList) {
                    callbacks.onDataLoaded(incidentTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    callbacks.onDataNotAvailable();
                }
            });
        }

        if (mIncidentTypeCSVDaaSource != null) {
            mIncidentTypeCSVDaaSource.getIncidentType(context, new LoadIncidentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentType> incidentTypeList) {
                    callbacks.onDataLoaded(incidentTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    callbacks.onDataNotAvailable();
                }
            });
        }

    }

    @Override
    public Observable<List<IncidentType>> getIncidentTypes(String pattern, LoadDataProgressCallbacks callbacks) {
        // Only one source answers. With local null and remote set, the remote observable is
        // returned and the CSV source is never consulted; with all three null, the result is null.
        if (mIncidentTypeLocalDataSource != null) {
            return mIncidentTypeLocalDataSource.getIncidentTypes(pattern, callbacks);
        } else if (mIncidentTypeRemoteDataSource != null) {
            return mIncidentTypeRemoteDataSource.getIncidentTypes(pattern, callbacks);
        } else if (mIncidentTypeCSVDaaSource != null) {
            return mIncidentTypeCSVDaaSource.getIncidentTypes(pattern, callbacks);
        } else {
            return null;
        }
    }

    @Override
    public String getIncidentTypesNestedHierarchy(String pattern) {
        // Remote and CSV sources are not consulted here, even when local is null.
        if (mIncidentTypeLocalDataSource != null) {
            return mIncidentTypeLocalDataSource.getIncidentTypesNestedHierarchy(pattern);
        } else {
            return null;
        }
    }

    @Override
    public Observable<List<IncidentType>> getIncidentTypesWithDepartmentInfo(int departmentId) {
        // As with the hierarchy query, only the local source answers, and departmentId is passed
        // through as is.
        if (mIncidentTypeLocalDataSource != null) {
            return mIncidentTypeLocalDataSource.getIncidentTypesWithDepartmentInfo(departmentId);
        } else {
            return null;
        }
    }
}
