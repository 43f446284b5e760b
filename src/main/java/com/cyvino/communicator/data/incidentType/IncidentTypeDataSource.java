/*
 * Declares the incident type data operations: callback-based loading, a parent-to-child name path
 * for one type, and RxJava Observables for a facility's types and for types tagged with department
 * info. LoadIncidentTypeWithProgressCallbacks adds progress reports to the plain load callbacks.
 */
package com.cyvino.communicator.data.incidentType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.Observable;

import java.util.List;

public interface IncidentTypeDataSource {

    interface LoadIncidentTypeCallbacks {
        void onDataLoaded(List<IncidentType> types);

        void onDataNotAvailable();
    }

    interface LoadIncidentTypeWithProgressCallbacks extends LoadIncidentTypeCallbacks {
        void onProgress(int progress);
    }

    void getIncidentType(Context context, LoadIncidentTypeCallbacks callbacks);

    String getIncidentTypesNestedHierarchy(String incidentTypeId);

    Observable<List<IncidentType>> getIncidentTypes(String facilityId, LoadDataProgressCallbacks callbacks);

    Observable<List<IncidentType>> getIncidentTypesWithDepartmentInfo(int notificationFeatureStatus);
}
