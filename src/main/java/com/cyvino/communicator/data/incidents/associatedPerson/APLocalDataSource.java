/*
 * Serves associated-person data from the Couchbase Lite database fetched in the constructor.
 * getAllAPDetails builds a lazy Observable that finds associated-person documents by
 * assoc_unique_id. It pairs each one with its non-deleted mapping for the given incident. Saving,
 * deleting drafts and reading person details are delegated to a fresh APDao per call. The two
 * incident-keyed list reads return null.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class APLocalDataSource implements APDataSource {

    /**
     * Fetched once at construction and used by every query in getAllAPDetails.
     */
    private final Database database;

    public APLocalDataSource() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    @Override
    public Observable<List<AssociatedPersonDetails>> getAssociatedPersons(String incidentDatabaseId) {
        return null;
    }

    @Override
    public Observable<List<IncidentAssociatedPersonMapping>> getIncidentAssociatedPersonMappingData(String incidentDatabaseId) {
        return null;
    }

    @Override
    public void saveAssociatedPersonsData(HashMap<String, Object> apData, IncidentDetails incidentDetails) {
        // A new APDao is created per call, so no DAO state carries over between saves.
        APDao apDao = new APDao();
        apDao.saveAPDataIntoDB(apData, incidentDetails);
    }

    @Override
    public Observable<List<LinkedHashMap>> getAllAPDetails(String assocUniqueId, String incidentUniqueId) {
        // Runs on each subscription. It emits exactly one list and then completes, or reports a
        // CouchbaseLiteException through onError.
        ObservableOnSubscribe<List<LinkedHashMap>> on = e -> {
            List<LinkedHashMap> listInc = new ArrayList<>();
            String assoc_per_doc_key = "documentType";
            String isDeleted = "is_deleted";
            Expression expAssoc = Expression.property(assoc_per_doc_key).equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));
            Expression expMap = Expression.property(assoc_per_doc_key).equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));
            Expression expMapAssoc = Expression.property("assoc_unique_id");
            Expression expDel = Expression.property(isDeleted);
            Expression expMapIncUnq = Expression.property("incident_unique_id");

            // First pass: associated-person documents carrying the requested assoc_unique_id.
            Query query = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(expAssoc.and(expMapAssoc.equalTo(Expression.string(assocUniqueId))));
            try {
                for (Result result : query.execute()) {
                    LinkedHashMap hashMap = new LinkedHashMap<>();
                    // SelectResult.all() nests each document under the database name, which is why
                    // the dictionary is read by that key.
                    hashMap.put("associated_person", result.getDictionary(database.getName()).toMap());
                    // Second pass, run once per person: mapping documents for the same person and
                    // incident whose is_deleted equals the string "0", so only mappings holding
                    // exactly that string count.
                    Query secondQuery = QueryBuilder
                            .select(SelectResult.all())
                            .from(DataSource.database(database))
                            .where(expMap.and(expMapAssoc.equalTo(Expression.string(assocUniqueId))).and(expMapIncUnq.equalTo(Expression.string(incidentUniqueId))).and(expDel.equalTo(Expression.string(String.valueOf(0)))));
                    // If several mappings match, each overwrites the same key and the last one is
                    // kept.
                    for (Result secondResult : secondQuery.execute()) {

                        // Check if IncidentAssociatedPerson Mapping is marked for delete or not
                        hashMap.put("ims_inc_associated_person", secondResult.getDictionary(APLocalDataSource.this.database.getName()).toMap());
                    }
                    // Persons with no live mapping for this incident are dropped. For example, if
                    // two persons match but only one has a mapping, the emitted list has one
                    // entry, and with none an empty list is emitted.
                    if (hashMap.containsKey("ims_inc_associated_person")) {
                        listInc.add(hashMap);
                    }
                }
                e.onNext(listInc);
                e.onComplete();
            } catch (CouchbaseLiteException ce) {
                e.onError(ce);
            }

        };

        return new ObservableCreate<>(on);
    }

    @Override
    public void deleteAPOfNewIncidentDraft(String incUniqueId) {
        APDao apDao = new APDao();
        // Removal is left entirely to APDao, keyed by the incident unique id.
        apDao.deleteDraftOfOriginalAP(incUniqueId);
    }

    @Override
    public Observable<List<LinkedHashMap>> getAssociatedPersonDetails(String associatedId) {
        APDao apDao = new APDao();
        // The Observable comes straight from APDao, so its timing and errors are APDao's.
        return apDao.getAssociatedPersonDetails(associatedId);

    }
}
