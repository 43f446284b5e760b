/*
 * Implements APDataSource with no remote access: each of the four query methods returns null
 * rather than an Observable, and both write methods do nothing.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.incidents.IncidentDetails;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * APRepository keeps an instance of this class but routes none of its calls here, so none of these
 * methods is reached through it.
 */
public class APRemoteDataSource implements APDataSource {
    @Override
    public Observable<List<AssociatedPersonDetails>> getAssociatedPersons(String idDocument) {
        return null;
    }

    @Override
    public Observable<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String idDocument) {
        return null;
    }

    @Override
    public void saveAssociatedPersonsData(HashMap<String, Object> incidentMapData, IncidentDetails details) {

    }

    @Override
    public Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String incidentId) {
        return null;
    }

    @Override
    public Observable<List<LinkedHashMap>> getAllAPDetails(String searchText, String moduleID) {
        return null;
    }

    @Override
    public void deleteAPOfNewIncidentDraft(String intermediateIncidentId) {

    }
}
