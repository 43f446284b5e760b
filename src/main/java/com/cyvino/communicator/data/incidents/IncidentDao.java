package com.cyvino.communicator.data.incidents;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.core.data.requests.DeleteDocumentConsumer;
import com.cyvino.communicator.data.base.BaseDao;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.utility.DocumentIdMapper;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.AbstractFunction;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromIterable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Couchbase Lite access for "incidentDetails" documents (missing from the decompiled tree; written
 * from its callers, IncidentLocalDataSource and GetIncidentWorker, in the style of RequestDao).
 * An incident is stored under "incidentDetails-" + its incident_unique_id; ids in it are kept
 * decrypted, and is_sync is the text "1" while a local change waits for upload.
 */
public class IncidentDao extends BaseDao {
    /** Incidents of the selected event kept before clearOldIncidents removes uploaded ones. */
    private static final int MAX_INCIDENTS = 1000;

    private static Expression incidents() {
        return Expression.property("documentType").equalTo(Expression.string(IncidentDetails.DOCUMENT_TYPE));
    }

    /**
     * The signed-in user's incidents: those of the selected event and facility, not deleted, whose
     * primary form assigns them to the user.
     */
    private static Expression myIncidents() {
        Expression assignedToMe = ArrayExpression.any(ArrayExpression.variable("assigned"))
                .in(Expression.property("forms.primary_form.formData.assigned_to"))
                .satisfies(ArrayExpression.variable("assigned.id").equalTo(Expression.string(ActivityUtils.getCurrentUserId())));
        return incidents()
                .and(Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID())))
                .and(Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))))
                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))
                .and(assignedToMe);
    }

    /**
     * When the selected event holds more than 1000 incidents, removes uploaded ones (is_sync "0"),
     * oldest updated_on first, until 1000 remain; local changes are never removed. Emits 1.
     */
    public static Single<Integer> clearOldIncidents() {
        return Single.create(emitter -> {
            try {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                Expression eventExpression = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                int total = 0;
                for (Result result : QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                        .from(DataSource.database(database)).where(incidents().and(eventExpression)).execute()) {
                    total = result.getInt(0);
                }
                if (total > MAX_INCIDENTS) {
                    List<Result> results = QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                            .where(incidents().and(eventExpression).and(Expression.property("is_sync").equalTo(Expression.string("0"))))
                            .orderBy(Ordering.property("updated_on").ascending()).execute().allResults();
                    new ObservableFromIterable<>(results.subList(0, Math.min(results.size(), total - MAX_INCIDENTS)))
                            .map(DocumentIdMapper.INSTANCE)
                            .subscribe(new DeleteDocumentConsumer(database), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION,
                                    Functions.emptyConsumer());
                }
                emitter.onSuccess(1);
            } catch (Exception exception) {
                exception.printStackTrace();
                emitter.onError(exception);
            }
        });
    }

    /**
     * The incident queue: Meta.id at index 0, then the requested fields in order, of the incidents
     * that meet the caller's condition, newest first. Emitted as a list holding that one result set.
     */
    @SuppressLint("CheckResult")
    public Single<ArrayList<ResultSet>> getIncidentsData(Expression where, ArrayList<String> selectFields) {
        return Single.create(emitter -> {
            SelectResult[] selectResults = new SelectResult[selectFields.size() + 1];
            selectResults[0] = SelectResult.expression(Meta.id);
            for (int i = 0; i < selectFields.size(); i++) {
                selectResults[i + 1] = SelectResult.expression(Expression.property(selectFields.get(i)));
            }
            ArrayList<ResultSet> resultSets = new ArrayList<>();
            resultSets.add(QueryBuilder.select(selectResults).from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                    .where(incidents().and(where))
                    .orderBy(Ordering.property("created_on").descending()).execute());
            emitter.onSuccess(resultSets);
        });
    }

    /**
     * The stored incident with this document id; completes without an item when there is none.
     */
    public Observable<IncidentDetails> getIncidentDetails(String documentId) {
        return new ObservableCreate<>(emitter -> {
            Document document = CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId);
            if (document != null) {
                emitter.onNext(BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false,
                        document, IncidentDetails.class));
            }
            emitter.onComplete();
        });
    }

    /**
     * Incidents that can be linked: those meeting the condition, not deleted and not drafts, newest
     * first, without the ones already linked (the link records' "id" is the incident_id). Each row
     * holds Meta.id, incident_id, incident_no, incident_unique_id, incident_type_name, status and
     * created_on.
     */
    public Single<List<Result>> getIncidentsDataForLink(Expression where, ArrayList<HashMap<String, Object>> linkedRecords) {
        return Single.create(emitter -> {
            Set<String> linkedIds = new HashSet<>();
            if (linkedRecords != null) {
                for (HashMap<String, Object> record : linkedRecords) {
                    linkedIds.add(String.valueOf(record.get("id")));
                }
            }
            List<Result> results = new ArrayList<>();
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.property("incident_id"),
                    SelectResult.property("incident_no"), SelectResult.property("incident_unique_id"),
                    SelectResult.property("incident_type_name"), SelectResult.property("status"), SelectResult.property("created_on"))
                    .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                    .where(incidents().and(where).and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))
                            .and(Expression.property("is_draft").equalTo(Expression.intValue(0))))
                    .orderBy(Ordering.property("created_on").descending()).execute()) {
                if (!linkedIds.contains(result.getString("incident_id"))) {
                    results.add(result);
                }
            }
            emitter.onSuccess(results);
        });
    }

    /**
     * The number of the signed-in user's incidents; emits it and completes.
     */
    public Observable<Integer> getMyIncidentCount() {
        return new ObservableCreate<>(emitter -> {
            int count = 0;
            for (Result result : QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                    .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase())).where(myIncidents()).execute()) {
                count = result.getInt(0);
            }
            emitter.onNext(count);
            emitter.onComplete();
        });
    }

    /**
     * The signed-in user's incidents counted by status, keyed by the status code as text, in
     * ascending status order.
     */
    public Observable<LinkedHashMap<String, Integer>> getMyIncidentCountMap() {
        return new ObservableCreate<>(emitter -> {
            LinkedHashMap<String, Integer> countMap = new LinkedHashMap<>();
            for (Result result : QueryBuilder.select(SelectResult.property("status"))
                    .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase())).where(myIncidents())
                    .orderBy(Ordering.property("status").ascending()).execute()) {
                String status = String.valueOf(result.getInt("status"));
                Integer count = countMap.get(status);
                countMap.put(status, count == null ? 1 : count + 1);
            }
            emitter.onNext(countMap);
            emitter.onComplete();
        });
    }

    /**
     * The incidents viewed most recently (saveRecentlyViewedIncidentsTime), latest first: at most
     * limit of them (all when limit is not a number), each as a map of Meta.id (key "id") and the
     * requested fields.
     */
    public Observable<ArrayList<HashMap>> getRecentIncidents(String limit, ArrayList<String> selectFields) {
        return new ObservableCreate<>(emitter -> {
            int max = !TextUtils.isEmpty(limit) && TextUtils.isDigitsOnly(limit) ? Integer.parseInt(limit) : Integer.MAX_VALUE;
            SelectResult[] selectResults = new SelectResult[selectFields.size() + 1];
            selectResults[0] = SelectResult.expression(Meta.id);
            for (int i = 0; i < selectFields.size(); i++) {
                selectResults[i + 1] = SelectResult.property(selectFields.get(i));
            }
            ArrayList<HashMap> recentIncidents = new ArrayList<>();
            for (Result result : QueryBuilder.select(selectResults).from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                    .where(incidents().and(Expression.property("last_viewed_time").notEqualTo(Expression.string(""))))
                    .orderBy(Ordering.property("last_viewed_time").descending()).execute()) {
                if (recentIncidents.size() == max) {
                    break;
                }
                recentIncidents.add(new HashMap<>(result.toMap()));
            }
            emitter.onNext(recentIncidents);
            emitter.onComplete();
        });
    }

    /**
     * Saves the incident under its document id ("incidentDetails-" + incident_unique_id), replacing
     * any stored copy, and reports the outcome to the callback.
     */
    public void saveIncidentInDB(IncidentDetails incidentDetails, IncidentDataSource.OnIncidentSaveCallback callback) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            MutableDocument document = new MutableDocument(incidentDetails.getDocumentId());
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            document.setData((HashMap<String, Object>) mapper.convertValue(incidentDetails, HashMap.class));
            database.save(document);
            callback.onSaveSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Stamps the incident with the time it was viewed (UTC), for getRecentIncidents. The id is the
     * incident's document id.
     */
    public void saveRecentlyViewedIncidentsTime(String documentId) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            Document document = database.getDocument(documentId);
            if (document != null) {
                database.save(document.toMutable().setString("last_viewed_time", AppUtils.formatDate(new Date(), "UTC", Boolean.FALSE)));
            }
        } catch (CouchbaseLiteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears the viewed times of all incidents, so none counts as recently viewed.
     */
    public void removeIncidentsLastViewedTime() {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                    .where(incidents().and(Expression.property("last_viewed_time").notEqualTo(Expression.string("")))).execute()) {
                database.save(database.getDocument(result.getString(0)).toMutable().setString("last_viewed_time", ""));
            }
        } catch (CouchbaseLiteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes the incidents still being drafted (is_draft 1) when another user signs in.
     */
    public void deleteDraftIncidentsOnLoginChange() {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                    .where(incidents().and(Expression.property("is_draft").equalTo(Expression.intValue(1)))).execute()) {
                new DeleteDocumentConsumer(database).accept(result.getString(0));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
