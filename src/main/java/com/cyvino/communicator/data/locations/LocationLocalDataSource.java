/*
 * Location source backed by the local database. Both query methods create a new LocationDao on
 * each call and delegate to it, while the callback load does nothing.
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

public class LocationLocalDataSource implements LocationDataSource {


    @Override
    public void getLocation(Context context, final LoadLocationCallbacks loadLocationCallbacks) {

    }

    @Override
    public Observable<List<Location>> getLocations(String documentType, ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Only the facility ids and the two expressions reach the DAO. The query runs when the
        // returned Observable is subscribed.
        return new LocationDao().getLocationsData(facilityIds, roleExpression, notDeletedExpression);
    }

    @Override
    public Single<ArrayList<Location>> getLocations(Expression filterExpression, SelectResult... selectResults) {
        // A fresh LocationDao per call means no disposable state is shared between calls.
        return new LocationDao().getLocations(filterExpression, selectResults);
    }
}
