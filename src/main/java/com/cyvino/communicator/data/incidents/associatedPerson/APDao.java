package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.base.BaseDao;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.AppUtils;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Couchbase Lite access for associated persons ("associatedPersonDetails", keyed by
 * assoc_unique_id) and their incident mappings ("incidentAssociatedPersonMapping", keyed by
 * incident_associated_person_unique_id and pointing at the incident by incident_unique_id).
 * Missing from the decompiled tree; written from its callers (APLocalDataSource, APMediaWorker,
 * IncidentMediaWorker). An entry of an incident's persons is a map of "associated_person" (the
 * person document) and "ims_inc_associated_person" (its mapping), as APLocalDataSource.getAllAPDetails
 * gives them.
 */
public class APDao extends BaseDao {

    private static Expression ofType(String documentType) {
        return Expression.property("documentType").equalTo(Expression.string(documentType));
    }

    private static ObjectMapper mapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    /** The live (is_deleted "0") mapping documents of an incident. */
    private static List<Map<String, Object>> getMappings(Database database, String incidentUniqueId) throws CouchbaseLiteException {
        List<Map<String, Object>> mappings = new ArrayList<>();
        for (Result result : QueryBuilder.select(SelectResult.all()).from(DataSource.database(database))
                .where(ofType(IncidentAssociatedPersonMapping.DOCUMENT_TYPE)
                        .and(Expression.property("incident_unique_id").equalTo(Expression.string(incidentUniqueId)))
                        .and(Expression.property("is_deleted").equalTo(Expression.string("0")))).execute()) {
            mappings.add(result.getDictionary(database.getName()).toMap());
        }
        return mappings;
    }

    /**
     * The persons of an incident (by its incident_unique_id): one entry per live mapping whose person
     * is stored.
     */
    public Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String incidentUniqueId) {
        return new ObservableCreate<>(emitter -> {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            List<LinkedHashMap> persons = new ArrayList<>();
            for (Map<String, Object> mapping : getMappings(database, incidentUniqueId)) {
                Document person = database.getDocument(AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE,
                        String.valueOf(mapping.get("assoc_unique_id"))));
                if (person != null) {
                    LinkedHashMap entry = new LinkedHashMap<>();
                    entry.put("associated_person", person.toMap());
                    entry.put("ims_inc_associated_person", mapping);
                    persons.add(entry);
                }
            }
            emitter.onNext(persons);
            emitter.onComplete();
        });
    }

    /**
     * Saves one entry of the incident's persons: the person document and its mapping, the mapping
     * tied to the person and to the incident (its unique id, server id, facility and event). Both
     * are marked for upload with the incident (is_sync "1"). A failure is only printed.
     */
    public void saveAPDataIntoDB(HashMap<String, Object> apData, IncidentDetails incidentDetails) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            ObjectMapper mapper = mapper();
            AssociatedPersonDetails person = mapper.convertValue(apData.get("associated_person"), AssociatedPersonDetails.class);
            IncidentAssociatedPersonMapping mapping = mapper.convertValue(apData.get("ims_inc_associated_person"),
                    IncidentAssociatedPersonMapping.class);
            mapping.setAssociatedPersonDeviceUniqueId(person.getAssociatedPersonDeviceUniqueId());
            mapping.setAssociatedPersonId(person.getId());
            mapping.setIncidentDeviceUniqueId(incidentDetails.getIncidentDeviceUniqueId());
            mapping.setIncidentId(incidentDetails.getId());
            mapping.setFacilityId(incidentDetails.getFacilityId());
            mapping.setEventId(incidentDetails.getEventId());

            HashMap<String, Object> personMap = mapper.convertValue(person, HashMap.class);
            personMap.put("is_sync", "1");
            database.save(new MutableDocument(person.getDocumentId()).setData(personMap));
            HashMap<String, Object> mappingMap = mapper.convertValue(mapping, HashMap.class);
            mappingMap.put("is_sync", "1");
            database.save(new MutableDocument(mapping.getDocumentId()).setData(mappingMap));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes the draft copies (is_draft 1) of an incident's mappings, and of the persons they
     * point at, that were made while the incident was edited.
     */
    public void deleteDraftOfOriginalAP(String incidentUniqueId) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            for (Result result : QueryBuilder.select(SelectResult.all()).from(DataSource.database(database))
                    .where(ofType(IncidentAssociatedPersonMapping.DOCUMENT_TYPE)
                            .and(Expression.property("incident_unique_id").equalTo(Expression.string(incidentUniqueId)))
                            .and(Expression.property("is_draft").equalTo(Expression.intValue(1)))).execute()) {
                Map<String, Object> mapping = result.getDictionary(database.getName()).toMap();
                Document person = database.getDocument(AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE,
                        String.valueOf(mapping.get("assoc_unique_id"))));
                if (person != null && person.getInt("is_draft") == 1) {
                    database.delete(person);
                }
                database.delete(database.getDocument(AppUtils.getDocumentId(IncidentAssociatedPersonMapping.DOCUMENT_TYPE,
                        String.valueOf(mapping.get("incident_associated_person_unique_id")))));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The next associated-person media of the incident waiting to upload (an entry of a person's
     * un_sync_ap_media, module "2", or of a mapping's un_sync_ap_inc_media, module "3", whose upload
     * has not failed): emits the upload worker's input for it, then completes. documentId is the
     * person document and ap_inc_unique_id the mapping, as APMediaWorker reads them back.
     */
    public Observable<HashMap<String, String>> getUnSyncAPMedia(String incidentUniqueId) {
        return new ObservableCreate<>(emitter -> {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            HashMap<String, String> next = null;
            for (Map<String, Object> mapping : getMappings(database, incidentUniqueId)) {
                String personDocumentId = AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE, String.valueOf(mapping.get("assoc_unique_id")));
                Document person = database.getDocument(personDocumentId);
                String mappingUniqueId = String.valueOf(mapping.get("incident_associated_person_unique_id"));
                if (person == null) {
                    continue;
                }
                next = nextMedia(person.toMap().get("un_sync_ap_media"), "2", personDocumentId, mappingUniqueId);
                if (next == null) {
                    next = nextMedia(mapping.get("un_sync_ap_inc_media"), "3", personDocumentId, mappingUniqueId);
                }
                if (next != null) {
                    break;
                }
            }
            if (next != null) {
                emitter.onNext(next);
            }
            emitter.onComplete();
        });
    }

    private static HashMap<String, String> nextMedia(Object mediaList, String moduleId, String documentId, String mappingUniqueId) {
        if (!(mediaList instanceof List)) {
            return null;
        }
        for (Object item : (List<?>) mediaList) {
            Map<?, ?> media = (Map<?, ?>) item;
            if ("2".equals(String.valueOf(media.get("isSync"))) || media.get("file_path") == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("create_thumbnail", Boolean.FALSE);
            data.addProperty("signature", (Boolean) media.get("signature"));
            data.addProperty("module_id", moduleId);
            HashMap<String, String> input = new HashMap<>();
            input.put("documentId", documentId);
            input.put("ap_inc_unique_id", mappingUniqueId);
            input.put("id", String.valueOf(media.get("id")));
            input.put("data", data.toString());
            input.put("file_path", String.valueOf(media.get("file_path")));
            input.put("file_original_name", String.valueOf(media.get("file_original_name")));
            input.put("file_type", String.valueOf(media.get("file_type")));
            input.put("module_id", moduleId);
            return input;
        }
        return null;
    }
}
