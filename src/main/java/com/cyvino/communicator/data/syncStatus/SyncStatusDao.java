/*
 * Collects the locally stored items that still await sync, as Couchbase Lite query results, and
 * publishes them as one list through RxJava. getUnSyncMedia drives the pipeline. Ids from
 * UnSyncMediaApiIdsSource select associated-person documents, and their incident ids then widen
 * the incident and request query in getUnSyncMediaOfIncident. That method merges rows from the
 * task database, the main database and, in trackpad mode, notepad documents, then orders them by
 * sync_status_date. Both query methods fetch their databases from the CouchDataBaseManager
 * singleton on every call.
 */
package com.cyvino.communicator.data.syncStatus;

import app.core.data.sync.media.UnSyncMediaApiIdsSource;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.ArrayFunction;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SyncStatusDao {

    public SyncStatusDao() {
    }

    /**
     * Wraps the shared UnSyncMediaApiIdsSource instance as the first stage of getUnSyncMedia; its
     * list of expressions becomes the assocUniqueIds array of the next stage.
     */
    private Single<ArrayList<Expression>> getAPIdsOfUnSyncMedia() {
        return Single.create(UnSyncMediaApiIdsSource.INSTANCE);
    }

    /**
     * Returns one string expression per matching associated-person document, holding its
     * incident_unique_id, so the list can feed an IN clause directly.
     */
    final ArrayList<Expression> getIncidentIdsOfAPUnSyncMedia(Expression[] assocUniqueIds) {
        Database dataBase = CouchDataBaseManager.getInstance().getDatabase();

        ArrayList<Expression> unSyncPersonsMediaIncidentIds = new ArrayList<>();

        Expression documentType = Expression.property("documentType").equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));

        PropertyExpression unSyncMediaExpression = Expression.property("un_sync_ap_inc_media");

        // True for documents whose un_sync_ap_inc_media array is non-empty; a document with an
        // empty array can still match through its assoc_unique_id.
        Expression unsyncMediaExpsn = (ArrayFunction.length(unSyncMediaExpression).isNot(Expression.longValue(0)));

        // The or binds inside the and: a row must be an associated-person document and either have
        // its assoc_unique_id in the given array or have pending media. A document matching on
        // both counts still yields one row.
        Query query = QueryBuilder.select(
                SelectResult.expression(Expression.property("incident_unique_id")))
                .from(DataSource.database(dataBase))
                .where(documentType.and(Expression.property("assoc_unique_id").in(assocUniqueIds).or(unsyncMediaExpsn)));

        try {
            // Duplicate incident ids are kept. Two persons of the same incident add that id twice,
            // which only repeats a value in the later IN list.
            for (Result unSyncMedia : query.execute()) {
                unSyncPersonsMediaIncidentIds.add(Expression.string(unSyncMedia.getString("incident_unique_id")));
            }

        } catch (CouchbaseLiteException e) {
            // A failed query is only logged, so the caller gets whatever ids were collected,
            // possibly none. The incident query then matches on its other conditions alone.
            e.printStackTrace();
        }

        return unSyncPersonsMediaIncidentIds;
    }

    /**
     * Builds three queries, runs them and returns all their rows in one sorted list, or null if
     * any of them throws.
     */
    final List<Result> getUnSyncMediaOfIncident(Expression[] incidentUniqueIdArray){
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        Database taskDatabase = CouchDataBaseManager.getInstance().getTaskDatabase();

        List<Result> unSyncItems = new ArrayList<Result>();

        Expression is_syncExpsn = Expression.property("is_sync");

        PropertyExpression incident_no =  Expression.property("incident_no");
        PropertyExpression request_no =  Expression.property("request_no");
        PropertyExpression incident_type_id =  Expression.property("incident_type_id");
        PropertyExpression incident_type_name =  Expression.property("incident_type_name");
        PropertyExpression request_type_id =  Expression.property("request_type_id");
        PropertyExpression request_type_name =  Expression.property("request_type_name");
        PropertyExpression department_id =  Expression.property("department_id");
        PropertyExpression department_name =  Expression.property("department_name");
        PropertyExpression documentType = Expression.property("documentType");
        PropertyExpression documentId = Expression.property("documentId");
        PropertyExpression status = Expression.property("status");
        PropertyExpression statusId = Expression.property("status_id");
        PropertyExpression is_sync = Expression.property("is_sync");
        // Dotted paths reach into the forms.primary_form.formData object; the pickup pair below
        // reads two more keys from the same object.
        PropertyExpression location =  Expression.property("forms.primary_form.formData.location_default_field_nested_picker");
        PropertyExpression section =  Expression.property("forms.primary_form.formData.section_default_field_nested_picker");

        PropertyExpression is_deleted = Expression.property("is_deleted");

        PropertyExpression p_location =  Expression.property("forms.primary_form.formData.pickup_location_default_field_nested_picker");
        PropertyExpression p_section = Expression.property("forms.primary_form.formData.pickup_section_default_field_nested_picker");

        PropertyExpression task_number = Expression.property("task_number");
        PropertyExpression task_name = Expression.property("task_name");
        // Task documents keep location and section at top level, unlike the nested form fields
        // above.
        PropertyExpression t247_location = Expression.property("location");
        PropertyExpression t247_section = Expression.property("section");

        PropertyExpression createdOn = Expression.property("created_on");
        PropertyExpression updatedOn = Expression.property("updated_on");
        PropertyExpression syncStatusDate = Expression.property("sync_status_date");
        PropertyExpression unSyncMediaList = Expression.property("un_sync_media_list");

        Expression incident_query = Expression.property("documentType").equalTo(Expression.string("incidentDetails"));
        Expression request_query    = incident_query.or(Expression.property("documentType").equalTo(Expression.string("requestDetails")));

        Expression t247_query = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
        Expression tasks247_query    = t247_query.or(Expression.property("documentType").equalTo(Expression.string("task247Details")));

        Expression repeat_query = Expression.property("documentType").equalTo(Expression.string("repeatTaskDetails"));

        Expression trackpad_notepad_query = Expression.property("documentType").equalTo(Expression.string("eventNotepad"));
        // Notepad rows select the whole document plus three named properties, so their shape
        // differs from the other two queries. The sort reads sync_status_date from the separately
        // selected column.
        Query trackpadNotepadQuery = QueryBuilder.select(SelectResult.all(),SelectResult.expression(documentType),SelectResult.expression(syncStatusDate), SelectResult.expression(is_deleted))
                .from(DataSource.database(database))
                .where(trackpad_notepad_query.and(is_syncExpsn.equalTo(Expression.string("1"))));

        // Task rows come from the separate task database and compare is_sync with the integer 1,
        // while the main-database queries compare it with the string "1". A document is matched
        // only when its stored value has the type its query uses.
        Query t247Query = QueryBuilder.select(
                SelectResult.expression(Meta.id),
                SelectResult.expression(task_number),
                SelectResult.expression(task_name),
                SelectResult.expression(t247_location),
                SelectResult.expression(documentType),
                SelectResult.expression(createdOn),
                SelectResult.expression(is_sync),
                SelectResult.expression(updatedOn),
                SelectResult.expression(syncStatusDate),
                SelectResult.expression(is_deleted),
                SelectResult.expression(statusId),
                SelectResult.expression(t247_section))
                .from(DataSource.database(taskDatabase))
                .where(tasks247_query.and(is_syncExpsn.equalTo(Expression.intValue(Integer.parseInt("1"))))
                .or(repeat_query.and(is_syncExpsn.equalTo(Expression.intValue(Integer.parseInt("1"))))));

        // Incident and request documents qualify if is_sync is "1", if un_sync_media_list is
        // non-empty, or if their incident_unique_id is among the ids from
        // getIncidentIdsOfAPUnSyncMedia.
        Query query = QueryBuilder.select(
                SelectResult.expression(Meta.id),
                SelectResult.expression(incident_no),
                SelectResult.expression(request_no),
                SelectResult.expression(incident_type_name),
                SelectResult.expression(department_name),
                SelectResult.expression(status),
                SelectResult.expression(location),
                SelectResult.expression(section),
                SelectResult.expression(p_location),
                SelectResult.expression(p_section),
                SelectResult.expression(is_deleted),
                SelectResult.expression(documentId),
                SelectResult.expression(documentType),
                SelectResult.expression(createdOn),
                SelectResult.expression(unSyncMediaList),
                SelectResult.expression(updatedOn),
                SelectResult.expression(syncStatusDate),
                SelectResult.expression(is_sync),
                SelectResult.expression(incident_type_id),
                SelectResult.expression(request_type_id),
                SelectResult.expression(request_type_name),
                SelectResult.expression(department_id))
                .from(DataSource.database(database))
                .where(request_query.and(is_syncExpsn.equalTo(Expression.string("1"))
                .or(ArrayFunction.length(unSyncMediaList).isNot(Expression.longValue(0)))
                .or(Expression.property("incident_unique_id").in(incidentUniqueIdArray))));

        try {
            // Rows are appended task rows first, then incidents and requests, then notepads.
            // Collections.sort is stable, so rows with equal dates keep this order.
            unSyncItems.addAll(t247Query.execute().allResults());
            unSyncItems.addAll(query.execute().allResults());

            // The notepad query runs only when the application instance reports trackpad mode.
            if (MyApplication.instance.isTrackpad()) {
                unSyncItems.addAll(trackpadNotepadQuery.execute().allResults());
            }
            // Newest sync_status_date first
            Collections.sort(unSyncItems, new Comparator<Result>() {
                @Override
                public int compare(Result o1, Result o2) {
                    try {
                        // Dates are compared as strings, so newest-first holds only if the stored
                        // format sorts lexically in time order. Items without a date go last.
                        Object d1 = o1.getValue("sync_status_date");
                        Object d2 = o2.getValue("sync_status_date");
                        if (d1 == null || d2 == null) {
                            // With o1 dated and o2 not, -1 keeps o1 ahead; two missing dates
                            // compare equal.
                            return d1 == null ? (d2 == null ? 0 : 1) : -1;
                        }
                        // The reversed comparison puts the larger string first. For "2" and "10",
                        // "2" compares greater and sorts ahead.
                        return d2.toString().compareTo(d1.toString());
                    } catch (Exception e) {

                        // Any other failure places o1 first.
                        return -1;
                    }
                }
            });
            return unSyncItems;

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            // A failure here discards the rows already gathered. The null reaches the map in
            // getUnSyncMedia, and RxJava 2 turns a null mapper result into an error delivered
            // through onError.
            return null;
        }
    }

    /**
     * Returns a cold Observable that reruns the whole pipeline for each subscriber. On success it
     * emits one list and then completes.
     */
    public Observable<List<Result>> getUnSyncMedia() {

        return new ObservableCreate<List<Result>>(emitter -> {
                    // Each toArray step turns a list into the Expression array that the next IN
                    // clause needs. The presized array is filled in place.
                    getAPIdsOfUnSyncMedia()
                            .map(list -> list.toArray(new Expression[list.size()]))
                            .map(this::getIncidentIdsOfAPUnSyncMedia)
                            .map(list -> list.toArray(new Expression[list.size()]))
                            .map(this::getUnSyncMediaOfIncident)
                            .subscribe(new DisposableSingleObserver<List<Result>>() {
                                @Override
                                public void onError(Throwable e) {
                                    // Errors from the id source or from either query stage end the
                                    // Observable without any list.
                                    emitter.onError(e);
                                }

                                @Override
                                public void onSuccess(List<Result> objects) {
                                    // onNext is followed at once by onComplete, so a subscriber
                                    // receives at most one list.
                                    emitter.onNext(objects);
                                    emitter.onComplete();
                                }
                            });
                }
        );

    }

}
