/*
 * Routes incident operations to three injected sources. Most calls go to the local source behind a
 * null check, so a void call does nothing and a getter returns null (not an empty stream) when
 * that source is absent. getIncidentDetails is served by the JSON source, and getMyIncidentCount
 * prefers the local count over the remote one. newIncident, updateIncident, deleteIncident and
 * getIncidents have empty bodies. The only state is the three source references set by the
 * constructor.
 */
package com.cyvino.communicator.data.incidents;

import android.content.Context;

import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncidentRepository implements IncidentDataSource {
    /**
     * Target of nearly every delegation here; when null, the delegating methods become no-ops or
     * return null.
     */
    private IncidentLocalDataSource incidentLocalDataSource = null;
    /**
     * Read only by getMyIncidentCount.
     */
    private IncidentRemoteDataSource incidentRemoteDataSource = null;
    /**
     * Read only by getIncidentDetails.
     */
    private IncidentJsonDataSource incidentJsonDataSource = null;

    @Override
    public void saveIncident(final IncidentDetails incidentDetails, OnIncidentSaveCallback onIncidentSaveCallback) {
        // The callback is handed to the local source, so it is never invoked when that source is
        // null.
        if (incidentLocalDataSource != null) {
            incidentLocalDataSource.saveIncident(incidentDetails,onIncidentSaveCallback);
        }
    }

    @Override
    public Single<IncidentDetails> lockUnLockIncident(String incidentUniqueID,int action) {
        // With no local source the caller receives null rather than a Single, so it must check
        // before subscribing.
        if (incidentLocalDataSource != null) {
           return incidentLocalDataSource. lockUnLockIncident(incidentUniqueID,action);
        }
        return null;
    }

    @Override
    public void newIncident(Incident incident) {

    }

    @Override
    public void updateIncident(Incident incident) {

    }

    @Override
    public void deleteIncident(long incidentID) {

    }

    @Override
    public void deleteIncidentAssociatedMappingDraft(MutableDocument newInc, boolean ischildDoc, int index) {
        if (incidentLocalDataSource != null) {
            incidentLocalDataSource.deleteIncidentAssociatedMappingDraft(newInc, ischildDoc, index);
        }
    }

    /**
     * Any argument may be null; each delegating method except getMyIncidentCount checks its field
     * before use.
     */
    public IncidentRepository(IncidentLocalDataSource localDataSource, IncidentRemoteDataSource incidentRemoteDataSource,IncidentJsonDataSource jsonDataSource){
        this.incidentLocalDataSource=localDataSource;
        this.incidentRemoteDataSource=incidentRemoteDataSource;
        this.incidentJsonDataSource=jsonDataSource;
    }

    @Override
    public Single<IncidentQueueColumns> getIncidentQueueColumns() {
        // A null return means no local source, not an empty column set.
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.getIncidentQueueColumns();
        }
        return null;
    }

    @Override
    public Observable<IncidentDetails> deleteOrRevertIncident(String incidentId,int deleteOrRevert) {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.deleteOrRevertIncident(incidentId, deleteOrRevert);
        }
        return null;
    }

    @Override
    public Single<ArrayList<ResultSet>> getIncidentsData(Expression priSortExpression, ArrayList<String> filterExpressions) {
        if (incidentLocalDataSource != null) {
            // The sort expression and filter strings are handed to the local source as they are,
            // and it is queried only when present.
            return incidentLocalDataSource.getIncidentsData(priSortExpression,filterExpressions);
        }
        return null;
    }

    @Override
    public Observable<IncidentDetails> loadIncidentDetails(String incidentUniqueId) {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.loadIncidentDetails(incidentUniqueId);
        }
        return null;
    }

    @Override
    public Observable<IncidentDetails> approveDenyIncident(String incidentId,int status) {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.approveDenyIncident(incidentId,status);
        }
        return null;
    }

    @Override
    public Observable<IncidentDetails> getIncidentDetailsDocument(String incidentUniqueId) {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.getIncidentDetailsDocument(incidentUniqueId);
        }
        return null;
    }

    @Override
    public void getIncidents(Context mContext, LoadIncidentCallbacks loadIncidentCallbacks) {

    }

    @Override
    public Observable<LinkedHashMap<String, Integer>> getIncidentCountMap() {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.getIncidentCountMap();
        }
        return null;
    }

    @Override
    public Observable<Integer> getMyIncidentCount() {
        // Unlike the other methods, both source fields are dereferenced with no null check, so
        // both must be non-null before this is called, and both sources are asked for a count
        // every time.
        Observable<Integer> incidentCountLocal = incidentLocalDataSource.getMyIncidentCount();
        Observable<Integer> incidentCountRemote = incidentRemoteDataSource.getMyIncidentCount();

        // The local Observable wins whenever it is non-null; for example, if both sources return
        // streams, the remote stream is discarded without being subscribed, and it is used only
        // when the local source returns null.
        if (incidentCountLocal != null) {
            return incidentCountLocal;
        } else if (incidentCountRemote != null) {
            return incidentCountRemote;
        }

        return null;
    }

    @Override
    public Observable<ArrayList<HashMap>> getRecentIncidents(String incIds, ArrayList<String> recentlyViewedIds){
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.getRecentIncidents(incIds, recentlyViewedIds);
        }
        return null;
    }

    @Override
    public void saveRecentlyViewedIncidentsTime(String incId) {
        if (incidentLocalDataSource != null) {
            incidentLocalDataSource.saveRecentlyViewedIncidentsTime(incId);
        }
    }

    @Override
    public void removeRecentlyViewedIncidentsTime() {
        if (incidentLocalDataSource != null) {
            incidentLocalDataSource.removeRecentlyViewedIncidentsTime();
        }
    }

    /*******************
     * For Incident Link
     *******************/
    @Override
    public Single<List<Result>> getIncidentsDataForLink(Expression incidentsCol, ArrayList<HashMap<String, Object>> linkFilterValues) {
        // Link lookups go through the same local-source guard as the main list and return null
        // without it.
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.getIncidentsDataForLink(incidentsCol,linkFilterValues);
        }
        return null;
    }

    @Override
    public void deleteDraftIncidents() {
        if (incidentLocalDataSource != null) {
            incidentLocalDataSource.deleteDraftIncidents();
        }
    }

    @Override
    public Observable<List<IncidentDetails>> getIncidentDetails(String incidentUniqueId) {
        // Unlike loadIncidentDetails and getIncidentDetailsDocument, which read the local source,
        // this reads the JSON source and emits a list rather than a single IncidentDetails.
        if (incidentJsonDataSource != null) {
            return incidentJsonDataSource.getIncidentDetails(incidentUniqueId);
        }
        return null;
    }

    @Override
    public Observable<IncidentDetails> revertIncident(String incidentUniqueId) {
        if (incidentLocalDataSource != null) {
            return incidentLocalDataSource.revertIncident(incidentUniqueId);
        }
        return null;
    }
}
