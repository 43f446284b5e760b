package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.incidents.IncidentDetails;

import e.b.l;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads and writes associated persons and their per-incident mapping documents. Each read returns
 * an l of a list.
 */
public interface APDataSource{
    l<List<AssociatedPersonDetails>> getAssociatedPersons(String incidentUniqueId);
    l<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String incidentUniqueId);

    l<List<LinkedHashMap>> getAssociatedPersonDetails(String associatedId);

    void saveAssociatedPersonsData(HashMap<String, Object> apData, IncidentDetails incidentDetails);

    l<List<LinkedHashMap>> getAllAPDetails(String assocUniqueId, String incidentUniqueId);

    void deleteAPOfNewIncidentDraft(String incUniqueId);

}
