/*
 * Declares the associated-person operations that APJSONDataSource and APLocalDataSource both
 * implement. These are Observable-returning reads keyed by incident or associated-person id, plus
 * a save and a draft delete that return nothing.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.incidents.IncidentDetails;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public interface APDataSource{
    Observable<List<AssociatedPersonDetails>> getAssociatedPersons(String incidentUniqueId);
    Observable<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String incidentUniqueId);

    Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String associatedId);

    void saveAssociatedPersonsData(HashMap<String, Object> apData, IncidentDetails incidentDetails);

    Observable<List<LinkedHashMap>> getAllAPDetails(String assocUniqueId, String incidentUniqueId);

    void deleteAPOfNewIncidentDraft(String incUniqueId);

}
