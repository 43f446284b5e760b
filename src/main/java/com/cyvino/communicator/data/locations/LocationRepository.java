/*
 * Puts the local, remote and CSV location sources behind one interface; any of them may be null.
 * getLocation runs every source that is present, in turn. It forwards the local and remote
 * callbacks to the caller and drops the CSV ones. The Observable query uses the first present
 * source in the order local, remote, CSV, and the Single query uses only the local source. A null
 * return means no suitable source was supplied.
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

public class LocationRepository implements LocationDataSource {

    private LocationLocalDataSource mLocationLocalDataSource;
    private LocationRemoteDataSource mLocationRemoteDataSource;
    private LocationCSVDataSource mLocationCSVDataSource;

    /**
     * Any argument may be null; every method checks each source before using it.
     */
    public LocationRepository(LocationLocalDataSource eventLocalDataSource, LocationRemoteDataSource LocationRemoteDataSource, LocationCSVDataSource eventCSVDataSource) {
        mLocationLocalDataSource = eventLocalDataSource;
        mLocationRemoteDataSource = LocationRemoteDataSource;
        mLocationCSVDataSource = eventCSVDataSource;
    }

    @Override
    public void getLocation(Context context, final LoadLocationCallbacks loadLocationCallbacks) {
        // The sources are called one after another, not as fallbacks, so one request can produce
        // callbacks from both local and remote. As written, LocationLocalDataSource and
        // LocationRemoteDataSource never call back, and only the CSV import does work.
        if (mLocationLocalDataSource != null) {
            mLocationLocalDataSource.getLocation(context, new LoadLocationCallbacks() {
                @Override
                public void onDataLoaded(List<Location> events) {
                    loadLocationCallbacks.onDataLoaded(events);
                }

                @Override
                public void onDataNotAvailable() {
                    loadLocationCallbacks.onDataNotAvailable();
                }
            });
        }

        if (mLocationRemoteDataSource != null) {
            mLocationRemoteDataSource.getLocation(context, new LoadLocationCallbacks() {
                @Override
                public void onDataLoaded(List<Location> events) {
                    loadLocationCallbacks.onDataLoaded(events);
                }

                @Override
                public void onDataNotAvailable() {
                    loadLocationCallbacks.onDataNotAvailable();
                }
            });
        }

        if (mLocationCSVDataSource != null) {
            // The CSV callbacks are empty, so the caller never hears about the CSV import, not
            // even its empty-list onDataLoaded.
            mLocationCSVDataSource.getLocation(context, new LoadLocationCallbacks() {
                @Override
                public void onDataLoaded(List<Location> events) {

                }

                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    @Override
    public Observable<List<Location>> getLocations(String documentType, ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The order is a priority. A present local source shadows the others even when its result
        // is empty, so a repository built with all three always queries the database.
        if (mLocationLocalDataSource != null) {
            return mLocationLocalDataSource.getLocations(documentType, facilityIds, roleExpression, notDeletedExpression, loadDataProgressCallbacks);
        } else if (mLocationRemoteDataSource != null) {
            return mLocationRemoteDataSource.getLocations(documentType, facilityIds, roleExpression, notDeletedExpression, loadDataProgressCallbacks);
        } else if (mLocationCSVDataSource != null) {
            return mLocationCSVDataSource.getLocations(documentType, facilityIds, roleExpression, notDeletedExpression, loadDataProgressCallbacks);
        }
        return null;
    }

    @Override
    public Single<ArrayList<Location>> getLocations(Expression filterExpression, SelectResult... selectResults) {
        // Only the local source can answer; without it the result is null.
        if (mLocationLocalDataSource != null) {
            return mLocationLocalDataSource.getLocations(filterExpression, selectResults);
        }
        return null;
    }

}
