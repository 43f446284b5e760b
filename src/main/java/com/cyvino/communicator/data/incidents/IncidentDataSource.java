/*
 * Declares the contract for storing and reading incidents. It defines callback interfaces for
 * asynchronous results, plus methods that save, look up, lock, approve, delete or revert
 * incidents. Some methods report through callbacks and others return RxJava Observable or Single
 * streams.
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

public interface IncidentDataSource {

    /**
     * A load reports either the incident list or a no-data signal.
     */
    interface LoadIncidentCallbacks {

        void onDataLoaded(List<Incident> incidentList);

        void onDataNotAvailable();
    }

    /**
     * Reports a count, or that no count could be given.
     */
    interface OnLoadIncidentCountCallback {

        void onCountLoaded(int count);

        void onCountNotAvailable();

    }

    /**
     * Adds progress reports to the list callbacks while a load runs.
     */
    interface LoadIncidentWithProgressCallbacks extends LoadIncidentCallbacks {

        void onProgress(int progress);
    }

    /**
     * Result of saveIncident: success or error, with no payload.
     */
    interface OnIncidentSaveCallback {
        void onSaveSuccessful();

        void onError();
    }

    void newIncident(Incident incident);

    void updateIncident(Incident incident);

    void saveIncident(IncidentDetails incidentDetails, OnIncidentSaveCallback callback);

    void removeRecentlyViewedIncidentsTime();

    void saveRecentlyViewedIncidentsTime(String incidentId);

    void getIncidents(Context context, LoadIncidentCallbacks callback);

    Observable<Integer> getMyIncidentCount();

    Single<IncidentDetails> lockUnLockIncident(String incidentId, int status);

    Observable<IncidentDetails> loadIncidentDetails(String incidentId);

    Observable<IncidentDetails> approveDenyIncident(String incidentId, int status);

    Observable<LinkedHashMap<String, Integer>> getIncidentCountMap();

    Observable<IncidentDetails> getIncidentDetailsDocument(String incidentId);

    Observable<List<IncidentDetails>> getIncidentDetails(String incidentId);

    Observable<IncidentDetails> deleteOrRevertIncident(String incidentId, int status);

    void deleteIncidentAssociatedMappingDraft(MutableDocument mutableDocument, boolean isDraftDeleted, int status);

    Observable<IncidentDetails> revertIncident(String incidentId);

    /**
     * Takes a Couchbase Lite where expression and a list of column names, and emits the result
     * sets as one Single.
     */
    Single<ArrayList<ResultSet>> getIncidentsData(Expression where, ArrayList<String> columns);

    /**
     * Columns are given as maps rather than plain names, unlike getIncidentsData.
     */
    Single<List<Result>> getIncidentsDataForLink(Expression where, ArrayList<HashMap<String, Object>> columns);

    void deleteIncident(long documentId);

    void deleteDraftIncidents();

    Single<IncidentQueueColumns> getIncidentQueueColumns();

    Observable<ArrayList<HashMap>> getRecentIncidents(String limit, ArrayList<String> recentIncidentLabels);
}
