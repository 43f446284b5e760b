/*
 * Reads associated-person data from JSON. The two list reads wrap subscribe helpers in
 * ObservableCreate, passing this source and the id. parseAssociatedPersonMappingJson streams a
 * JSON array of mapping records into the Couchbase Lite database. For each record it first looks
 * up the incident's unique id and the associated person's assoc_unique_id in that database, then
 * saves it. The other interface methods have empty bodies or return null.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.common.core.feature.incidents.associatedperson.GetAssociatedPersonsOnSubscribe;
import app.common.core.feature.incidents.associatedperson.GetIncidentAssociatedPersonMappingOnSubscribe;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class APJSONDataSource extends BaseCsvDataSource implements APDataSource {

    private final String ASSOCIATED_PERSON_DETAILS_FILE_NAME = "associated_person.json";
    private final String ASSOCIATED_PERSON_INCIDENT_MAPPING_FILE_NAME = "ims_inc_associated_person.json";


    @Override
    public Observable<List<AssociatedPersonDetails>> getAssociatedPersons(String incidentDatabaseId) {
        // Nothing runs until subscription, when the helper is given this data source and the
        // incident id.
        return new ObservableCreate<>(new GetAssociatedPersonsOnSubscribe(this, incidentDatabaseId));
    }

    @Override
    public Observable<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String incidentDatabaseId) {
        return new ObservableCreate<>(new GetIncidentAssociatedPersonMappingOnSubscribe(this, incidentDatabaseId));
    }

    /**
     * The reader must be positioned at a JSON array whose elements deserialize to the given type,
     * and that type must be an IncidentAssociatedPersonMapping because each value is cast to it.
     * On an IOException or CouchbaseLiteException the stack trace is printed and parsing stops,
     * and records saved before the failure stay in the database.
     */
    public <E extends BaseDocument> void parseAssociatedPersonMappingJson(Reader reader, Class<?> type) {
        JsonParser JsonParserCreator;
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        BaseDocument baseInspection;
        try {
            JsonParserCreator = new JsonFactory().createParser(reader);

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields are skipped instead of failing the record, and empty strings
            // become null for object-typed properties.
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

            JsonParserCreator.setCodec(objectMapper);

            // Consumes the opening START_ARRAY; each loop nextToken then lands on the next
            // element's start until END_ARRAY.
            JsonParserCreator.nextToken();
            String doc_type = "documentType";
            // dcType matches associated-person documents and dcType1 matches incidentDetails
            // documents; both are built once and reused for every record.
            Expression dcType = Expression.property(doc_type).equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));
            Expression dcType1 = Expression.property(doc_type).equalTo(Expression.string("incidentDetails"));

            while (JsonParserCreator.nextToken() != JsonToken.END_ARRAY) {
                baseInspection = (BaseDocument) JsonParserCreator.readValueAs(type);
                String incidentId = ((IncidentAssociatedPersonMapping) baseInspection).getIncidentId();
                // Finds incidentDetails documents whose incident_id equals the mapping's incident
                // id, in order to read their incident_unique_id.
                Query query = QueryBuilder
                        .select(SelectResult.expression(Expression.property("incident_unique_id")))
                        .from(DataSource.database(database))
                        .where(dcType1.and(Expression.string(incidentId).equalTo(Expression.property("incident_id"))));
                // The setter runs once per matching row, so with several matches the last row
                // wins, and with none the parsed value is left unchanged.
                for (Result result : query.execute()) {
                    String incUniqueInspId = result.getString(0);
                    ((IncidentAssociatedPersonMapping) baseInspection).setIncidentDeviceUniqueId(incUniqueInspId);
                }
                // Converted only after the unique id is set, so the map carries the looked-up
                // value.
                HashMap objHashMap = objectMapper.convertValue(baseInspection, HashMap.class);

                // Add assoc_unique_id of the associated person in mapping document
                String associatedPersonId = (String) objHashMap.get("associated_person_id");
                Query query1 = QueryBuilder
                        .select(SelectResult.expression(Expression.property("assoc_unique_id")))
                        .from(DataSource.database(database))
                        .where(dcType.and(Expression.string(associatedPersonId).equalTo(Expression.property("associated_person_id"))));
                // Only the first matching person's assoc_unique_id is copied; with no match the
                // key keeps whatever the conversion produced.
                List<Result> querResult = query1.execute().allResults();
                if (querResult != null && querResult.size() > 0) {
                    objHashMap.put("assoc_unique_id", query1.execute().allResults().get(0).getString(0));
                }
                // The document is stored under the record's own id, so importing the same record
                // again targets the same document, and setData replaces its whole content with the
                // map.
                MutableDocument mutableDocument = new MutableDocument(baseInspection.getDocumentId());
                mutableDocument.setData(objHashMap);
                database.save(mutableDocument);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAssociatedPersonsData(HashMap<String, Object> apData, IncidentDetails incidentDetails) {

    }

    @Override
    public Observable<List<LinkedHashMap>> getAllAPDetails(String assocUniqueId, String incidentUniqueId) {
        // Callers must handle a null result instead of an Observable.
        return null;
    }

    @Override
    public void deleteAPOfNewIncidentDraft(String incUniqueId) {

    }

    @Override
    public Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String associatedId) {
        // Returns null as well, so subscribing directly fails.
        return null;

    }

}
