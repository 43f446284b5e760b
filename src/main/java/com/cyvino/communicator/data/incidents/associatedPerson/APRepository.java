/*
 * Chooses a backing source for each APDataSource call. The two list loaders keyed by document id
 * go to the JSON source; the details queries, the save and the draft delete go to the local
 * source. The remote source is stored but never called. When the chosen source is null, a query
 * returns null instead of an Observable and a write is skipped without notice.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.incidents.IncidentDetails;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class APRepository implements APDataSource {
    private APLocalDataSource mAPLocalDataSource;
    private APJSONDataSource mAPJsonDataSource;
    private APRemoteDataSource mAPRemoteDataSource;

    /**
     * Any argument may be null; each method checks its own source again on every call.
     */
    public APRepository(APLocalDataSource mAPLocalDataSource, APJSONDataSource mAPJsonDataSource, APRemoteDataSource mAPRemoteDataSource) {
        this.mAPLocalDataSource = mAPLocalDataSource;
        this.mAPJsonDataSource = mAPJsonDataSource;
        this.mAPRemoteDataSource = mAPRemoteDataSource;
    }

    @Override
    public Observable<List<AssociatedPersonDetails>> getAssociatedPersons(String idDocument) {
        if (mAPJsonDataSource != null)
            return mAPJsonDataSource.getAssociatedPersons(idDocument);
        // Callers subscribing to the result must check for null here and in the other query
        // methods.
        return null;
    }

    @Override
    public Observable<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String idDocument) {
        if (mAPJsonDataSource != null)
            return mAPJsonDataSource.getIncidentAssociatedPersonMappingData(idDocument);
        return null;
    }

    @Override
    public void saveAssociatedPersonsData(HashMap<String, Object> jsonObject, IncidentDetails details) {
        if (mAPLocalDataSource != null)
            mAPLocalDataSource.saveAssociatedPersonsData(jsonObject, details);
    }

    @Override
    public Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String incidentId) {
        if (mAPLocalDataSource != null)
            return mAPLocalDataSource.getAssociatedPersonDetails(incidentId);

        return null;
    }

    @Override
    public Observable<List<LinkedHashMap>> getAllAPDetails(String searchText, String moduleID) {
        if (mAPLocalDataSource != null)
            return mAPLocalDataSource.getAllAPDetails(searchText, moduleID);

        return null;
    }

    @Override
    public void deleteAPOfNewIncidentDraft(String intermediateIncidentId) {
        if (mAPLocalDataSource != null)
            mAPLocalDataSource.deleteAPOfNewIncidentDraft(intermediateIncidentId);
    }
}
