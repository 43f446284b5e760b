/*
 * Contract shared by the local, remote, CSV and combining location sources. It has three loads:
 * one that reports through callbacks, an Observable query by document type, facility ids, role and
 * not-deleted conditions with progress callbacks, and a Single query by filter expression and
 * selected columns.
 */
package com.cyvino.communicator.data.locations;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.locations.models.Location;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface LocationDataSource {

    void getLocation(Context context, LoadLocationCallbacks loadLocationCallbacks);

    Observable<List<Location>> getLocations(String documentType, ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, LoadDataProgressCallbacks loadDataProgressCallbacks);

    Single<ArrayList<Location>> getLocations(Expression filterExpression, SelectResult... selectResults);

    /**
     * Callback pair for getLocation: either a loaded list (the parameter is named events) or a
     * signal that no data is available.
     */
    interface LoadLocationCallbacks {

        void onDataLoaded(List<Location> events);

        void onDataNotAvailable();
    }

    /**
     * Adds progress reports on top of the load callbacks.
     */
    interface LoadLocationWithProgressCallbacks extends LoadLocationCallbacks {
        void onProgress(int progress);
    }
}
