/*
 * Stores, queries and prunes task documents in the Couchbase Lite task database, where
 * documentType tells task247Details from taskEventDetails. For list screens, getTasksData builds a
 * base condition from the selected facility, event, operator and search text.
 * getSelectedFiltersDataFromPref and generateFilterQuery then fold the filters entity into
 * mWhereExpression, and one of two query methods runs and emits the joined rows. These steps hand
 * their work to each other through instance fields, so they must run in that order. Writes replace
 * whole documents keyed by AppUtils.getDocumentId of type and device unique id, and two static
 * methods cap each type at 1000 documents.
 */
package com.cyvino.communicator.data.taskmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.data.taskmanager.model.TaskId;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.AbstractFunction;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.couchbase.lite.VariableExpression;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microblink.MicroblinkSDK;

import com.cyvino.communicator.utility.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskDao {
    /**
     * Progress counter for clearOld247Tasks. It is reset when that method builds its Single and is
     * read inside its delete loop, so the loop stops once the remaining count reaches 1000.
     */
    public static int delete247Counter = 0;
    /**
     * The same pair of total and progress counters, used by clearOldEventTasks.
     */
    public static int totalEventTaskCount = 0, deleteEventCounter = 0;
    /**
     * Count of all task247Details documents, synced or not, taken before pruning; the 1000 cap is
     * measured against this number.
     */
    public static int total247TaskCount = 0;
    /**
     * Id of the document most recently written by save247Task; each save overwrites it.
     */
    private String documentId = "";
    /**
     * Filter conditions built by getFilterByQuery, one IN clause per non-empty selection, later
     * joined with AND into mFilterByExpression.
     */
    private ArrayList<Expression> mFiltersExpressionList;
    /**
     * Sort name copied from the filters entity. "Status", or any name getOrderingComponents does
     * not map, sends getTasksData to the status-grouped query.
     */
    private String mSortByValue = "";
    /**
     * Sort direction from the filters entity. It also sets the status order for the Status sort
     * and the direction of the all-status query.
     */
    private boolean mIsSortByAscending = true;
    /**
     * Condition for local unsynced tasks that carry the #### number. Every getTasksData call
     * rebuilds it, and the query methods then narrow it by mStatusExpression.
     */
    private Expression mCommonUnSyncExpression;
    /**
     * OR of status_id equalities for the selected statuses. It is reset to null before each fold
     * in the query methods.
     */
    private Expression mStatusExpression;
    /**
     * Full condition for the list queries: the base expression AND the deletion filter AND the
     * optional priority/location/section filter.
     */
    private Expression mWhereExpression;
    /**
     * Deletion condition produced by generateFeatureFilterExpression.
     */
    private Expression mStatusFilterExpression;
    /**
     * AND of the entries in mFiltersExpressionList, or null when no priority, location or section
     * is selected.
     */
    private Expression mFilterByExpression;
    /**
     * Last numbered-task query built by getQueryWithOrderingComponent.
     */
    private Query mGetAllTasksQuery;
    /**
     * Ordering from getOrderingComponents; a null value selects the status-grouped path.
     */
    private Ordering orderingComponent = null;
    /**
     * Selected status ids in query order; an empty list means no narrowing by status.
     */
    private ArrayList<Integer> mSelectedStatusArrayList;
    private ArrayList<BaseEntity> mSelectedPriorityArrayList;
    private ArrayList<FieldOption> mSelectedDepartmentsArrayList;
    private ArrayList<FieldOption> mSelectedLocationsArrayList;
    private ArrayList<FieldOption> mSelectedSectionsArrayList;

    /**
     * Every selection starts empty, so a query run before any filters entity arrives applies no
     * priority, location or section filter.
     */
    public TaskDao() {
        mFiltersExpressionList = new ArrayList<>();
        mSelectedStatusArrayList = new ArrayList<>();
        mSelectedPriorityArrayList = new ArrayList<>();
        mSelectedDepartmentsArrayList = new ArrayList<>();
        mSelectedLocationsArrayList = new ArrayList<>();
        mSelectedSectionsArrayList = new ArrayList<>();
    }

    /**
     * Caps task247Details documents at 1000 by deleting the oldest unsynced ones. It emits 1 when
     * done and passes query or delete failures to onError. delete247Counter is reset only when the
     * Single is built, not on each subscribe.
     */
    public static Single<Integer> clearOld247Tasks() {
        delete247Counter = total247TaskCount = 0;
        return Single.create(new SingleOnSubscribe<Integer>() {
            @SuppressLint("CheckResult")
            @Override
            public void subscribe(SingleEmitter<Integer> e) {
                try {
                    Database database = CouchDataBaseManager.getInstance().getTaskDatabase();

                    // Only documents with is_sync 0 are deletion candidates, while the count below
                    // includes every task247Details document.
                    Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("task247Details"));
                    Expression syncExpression = Expression.property("is_sync").equalTo(Expression.intValue(Integer.parseInt("0")));
                    Ordering orderExpression = Ordering.expression(Expression.property("updated_on")).ascending();

                    total247TaskCount = getTotalTaskCount(typeExpression, true);

                    // Example: 1250 documents are counted and 400 of them are unsynced. Ids arrive
                    // oldest updated_on first, and each one is deleted while 1250 minus the
                    // counter exceeds 1000, so the first 250 go and the other 150 stay. With only
                    // 100 unsynced, all 100 go and 1150 remain.
                    if (total247TaskCount > 1000) {
                        List<Result> results = QueryBuilder
                                .select(SelectResult.expression(Meta.id))
                                .from(DataSource.database(database))
                                .where(typeExpression.and(syncExpression))
                                .orderBy(orderExpression)
                                .execute()
                                .allResults();
                        if (results != null) {
                            // Oldest documents come first; delete them until 1000 remain
                            Observable.fromIterable(results)
                                    .map(result -> result.getString("id"))
                                    .subscribe(id -> {
                                        // The counter also rises when getDocument returns null, so
                                        // an id that is already gone still counts toward the
                                        // number to delete.
                                        if (total247TaskCount - delete247Counter > 1000) {
                                            Document document = database.getDocument(id);
                                            if (document != null) {
                                                database.delete(document);
                                            }
                                            delete247Counter++;
                                        }
                                    }, e::onError);
                        }
                    }
                    // fromIterable with no scheduler runs the whole deletion pass synchronously,
                    // so every delete has happened before success is emitted.
                    e.onSuccess(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }
            }
        });
    }

    /**
     * Same pruning for taskEventDetails documents. Here any exception caught below is logged and
     * still ends in success with 1, so callers see the same result for a failed prune and a
     * finished one.
     */
    public static Single<Integer> clearOldEventTasks() {
        deleteEventCounter = totalEventTaskCount = 0;
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) {
                try {
                    Database database = CouchDataBaseManager.getInstance().getTaskDatabase();

                    Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
                    Expression syncExpression = Expression.property("is_sync").equalTo(Expression.intValue(Integer.parseInt("0")));
                    Ordering orderExpression = Ordering.expression(Expression.property("updated_on")).ascending();

                    // Counts every taskEventDetails document across all facilities and events, not
                    // only the selected ones.
                    totalEventTaskCount = getTotalTaskCount(typeExpression, false);

                    if (totalEventTaskCount > 1000) {
                        List<Result> results = QueryBuilder
                                .select(SelectResult.expression(Meta.id))
                                .from(DataSource.database(database))
                                .where(typeExpression.and(syncExpression))
                                .orderBy(orderExpression)
                                .execute()
                                .allResults();
                        if (results != null) {
                            // Oldest documents come first; delete them until 1000 remain
                            Observable.fromIterable(results)
                                    .map(result -> result.getString("id"))
                                    .subscribe(id -> {
                                        // Same arithmetic as the task247 loop: a document is
                                        // deleted only while more than 1000 would remain.
                                        if (totalEventTaskCount - deleteEventCounter > 1000) {
                                            Document document = database.getDocument(id);
                                            if (document != null) {
                                                database.delete(document);
                                            }
                                            deleteEventCounter++;
                                        }
                                    });
                        }
                    }
                    e.onSuccess(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onSuccess(1);
                }
            }
        });
    }

    /**
     * Runs COUNT(*) over the task database with the given condition and returns the count, or 0
     * when the query fails. The count column has no alias, so Couchbase Lite labels it $1. The
     * query yields a single row, and the loop keeps its value.
     */
    private static int getTotalTaskCount(Expression status, boolean is247Task) {
        Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
        Query getQuery = QueryBuilder
                .select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                .from(DataSource.database(database)
                ).where(status);

        int totalTaskCountIs = 0;
        try {
            ResultSet rs = getQuery.execute();
            if (rs != null) {
                for (Result result : rs) {
                    totalTaskCountIs = result.getInt("$1");
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return totalTaskCountIs;
    }

    /**
     * On subscribe, emits the number of task247Details documents with is_deleted 0 in any
     * facility, then completes.
     */
    public Observable<Integer> getMyTaskCount() {
        return Observable.create(emitter -> {
            Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("task247Details"));
            Expression deleteExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
            emitter.onNext(getTotalTaskCount(typeExpression.and(deleteExpression), true));
            emitter.onComplete();
        });
    }

    /**
     * Finds an event task by its server id (_id.$oid) and maps the full document to
     * TaskEventDetails, ignoring unknown properties. Returns null when nothing matches or the
     * query fails; with several matches the last row wins.
     */
    public TaskEventDetails getEventTaskById(String taskID) {
        Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
        TaskEventDetails taskEventDetails = null;
        Expression whereExpression = Expression.property("_id.$oid").equalTo(Expression.string(taskID));
        Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
        Query query = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database))
                .where(typeExpression.and(whereExpression));

        try {
            for (Result result : query.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                // SelectResult.all nests each document under the database name, so that name is
                // the key of the dictionary.
                Dictionary dictionary = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                taskEventDetails = objectMapper.convertValue(dictionary.toMap(), TaskEventDetails.class);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return taskEventDetails;
    }

    /**
     * Starts from an empty mStatusFilterExpression on each call.
     * With statusDeleted == 1, deleted and live tasks both match. If nothing has been set, only
     * tasks with is_deleted 0 match.
     */
    private void generateFeatureFilterExpression(FiltersEntity filtersEntity) {
        // exp_is_deleted accepts is_deleted 1 or 0. Documents with any other value, or with no
        // value, stay excluded even when deleted tasks are shown.
        Expression is_deleted = Expression.property("is_deleted"),
                exp_is_deleted = is_deleted.equalTo(Expression.intValue(1)).or(is_deleted.equalTo(Expression.intValue(0)));

        mStatusFilterExpression = null;
        if (filtersEntity.getStatusDeleted() == 1) {
            if (mStatusFilterExpression != null) {
                mStatusFilterExpression = mStatusFilterExpression.or(exp_is_deleted);
            } else {
                mStatusFilterExpression = exp_is_deleted;
            }
        }

        if (mStatusFilterExpression == null) {
            mStatusFilterExpression = is_deleted.equalTo(Expression.intValue(0));
        }
    }

    /**
     * Sets mWhereExpression to defaultExpression AND the deletion filter, adding the
     * priority/location/section filter when any of those lists has entries.
     * mStatusFilterExpression must already be set; getSelectedFiltersDataFromPref does that
     * whenever it has a filters entity.
     */
    private void generateFilterQuery(Expression defaultExpression) {
        if (mSelectedPriorityArrayList.isEmpty() && mSelectedLocationsArrayList.isEmpty() && mSelectedSectionsArrayList.isEmpty()) {
            mFiltersExpressionList.clear();
            mFilterByExpression = null;
        } else {
            getFilterByQuery();
        }

        if (mStatusFilterExpression != null && mFilterByExpression != null) {
            mWhereExpression = defaultExpression.and(mStatusFilterExpression.and(mFilterByExpression));
        } else {
            mWhereExpression = defaultExpression.and(mStatusFilterExpression);
        }
    }

    /**
     * Rebuilds mFilterByExpression from scratch. Each getSelectedFilterByExpressions Single runs
     * synchronously on subscribe, so all three onSuccess calls have appended their IN clauses
     * before the fold at the end reads the list. Example: priorities with keys 2 and 3 and one
     * location with key 7 give priority_id IN (2, 3) AND location_id IN (7).
     */
    private void getFilterByQuery() {
        mFiltersExpressionList.clear();
        mFilterByExpression = null;
        getSelectedFilterByExpressions(mSelectedPriorityArrayList).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onSuccess(Expression[] exps) {
                getSelectedFilterByFilterQuery(exps, "priority");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

        getSelectedFilterByExpressions(mSelectedLocationsArrayList).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onSuccess(Expression[] exps) {
                getSelectedFilterByFilterQuery(exps, "location");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

        getSelectedFilterByExpressions(mSelectedSectionsArrayList).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onSuccess(Expression[] exps) {
                getSelectedFilterByFilterQuery(exps, "section");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

        // Joins the clauses left to right with AND; an empty list leaves mFilterByExpression null.
        Observable.fromIterable(mFiltersExpressionList).doOnNext(expression -> {
            if (mFilterByExpression == null) {
                mFilterByExpression = expression;
            } else {
                mFilterByExpression = mFilterByExpression.and(expression);
            }
        }).doOnError(e -> e.getMessage()).subscribe();
    }

    /**
     * Turns each entity's key into a value expression for an IN list. An empty selection yields an
     * empty array, which getSelectedFilterByFilterQuery ignores.
     */
    private Single<Expression[]> getSelectedFilterByExpressions(ArrayList<? extends BaseEntity> mBaseEntityList) {
        return Observable.fromIterable(mBaseEntityList)
                .map(baseEntity -> Expression.value(baseEntity.getKey()))
                .toList()
                .map(expressions -> expressions.toArray(new Expression[0]))
                .doOnError(throwable -> throwable.getMessage());
    }

    /**
     * Maps a filter kind to its document property and appends property IN (keys). Empty arrays and
     * unknown kinds add nothing.
     */
    private void getSelectedFilterByFilterQuery(Expression[] exp, String type) {
        if (exp.length > 0) {
            switch (type) {
                case "priority":
                    Expression exp_p_id = Expression.property("priority_id");
                    mFiltersExpressionList.add(exp_p_id.in(exp));
                    break;
                case "location":
                    Expression exp_location_id = Expression.property("location_id");
                    mFiltersExpressionList.add(exp_location_id.in(exp));
                    break;
                case "section":
                    Expression exp_ss_id = Expression.property("section_id");
                    mFiltersExpressionList.add(exp_ss_id.in(exp));
                    break;
            }
        }
    }

    /**
     * Builds the readable due text that is stored as source_text on event tasks and matched by
     * search. Example: source event, time 15, when before gives "15 minutes before event start";
     * source marker with marker_name Setup, time 10, units minutes gives "Setup +10 minutes". A
     * null map or any other source gives an empty string, and a missing key prints as null.
     */
    private String getEventTaskSourceDetailsText(Map<String, Object> dueDetails) {
        String text = "";
        if (dueDetails != null) {
            String source = String.valueOf(dueDetails.get("source"));
            switch (source) {
                case "event":
                    text = String.valueOf(dueDetails.get("time")) + " minutes" + " " + dueDetails.get("when") + " event start";
                    break;
                case "marker":
                    text = String.valueOf(dueDetails.get("marker_name")) + " +" + dueDetails.get("time") + " " + dueDetails.get("units");
                    break;
                case "task":
                    text = String.valueOf(dueDetails.get("task_name")) + " +" + dueDetails.get("time") + " " + dueDetails.get("units");
                    break;
            }
        }
        return text;
    }

    /**
     * Copies the sort settings and filter selections from the filters entity into fields, then
     * builds mWhereExpression. With a null entity the earlier selections and sort stay in place,
     * and only the where expression is rebuilt from them.
     */
    private void getSelectedFiltersDataFromPref(Expression defaultExpression, FiltersEntity filtersEntity) {

        if (filtersEntity != null) {
            String status = "Status";
            mSortByValue = filtersEntity.getSortBy();

            ArrayList<Integer> tempArraySelectedStatus = new ArrayList<>();

            tempArraySelectedStatus.addAll(filtersEntity.getSelectedStatusArrayList());
            mIsSortByAscending = filtersEntity.getIsAscending();

            // For a descending Status sort the status list is reversed, which reverses the order
            // of the status groups in the emitted list. Example: [0, 2, 4] becomes [4, 2, 0].
            if (TextUtils.equals(mSortByValue, status) && !mIsSortByAscending) {
                Collections.reverse(tempArraySelectedStatus);
                mSelectedStatusArrayList.clear();
                mSelectedStatusArrayList.addAll(tempArraySelectedStatus);
            } else {
                mSelectedStatusArrayList.clear();
                mSelectedStatusArrayList.addAll(tempArraySelectedStatus);
            }
            mSelectedDepartmentsArrayList = filtersEntity.getSelectedDepartmentsArrayList();
            mSelectedPriorityArrayList = filtersEntity.getSelectedPriorityArrayList();
            mSelectedLocationsArrayList = filtersEntity.getSelectedLocationsArrayList();
            mSelectedSectionsArrayList = filtersEntity.getSelectedSectionsArrayList();
            generateFeatureFilterExpression(filtersEntity);
        }
        generateFilterQuery(defaultExpression);
    }

    /**
     * Emits pending event tasks of the selected facility and event whose due time depends on the
     * task with server id mTaskId. The query keeps not-deleted tasks with due source task, and the
     * status and task_id checks happen afterwards in Java. Result columns are keyed by the last
     * path segment, so _id.$oid reads back as $oid. A missing status_id or due_details makes the
     * parsing fail, and the error reaches onError.
     */
    public Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(final String mTaskId) {
        return Observable.create(new ObservableOnSubscribe<List<TaskEventDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TaskEventDetails>> e) {
                List<TaskEventDetails> taskEventDetailsList = new ArrayList<>();
                Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
                Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
                Expression facilityExpression = Expression.property("facility_id")
                        .equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
                Expression eventExpression = Expression.property("event_id")
                        .equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                Expression deleteExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
                Expression dueExpression = Expression.property("due_details.source").equalTo(Expression.string("task"));

                Expression whereExpression = typeExpression.and(facilityExpression).and(eventExpression).and(deleteExpression).and(dueExpression);

                PropertyExpression idExpression = Expression.property("_id.$oid");
                PropertyExpression deviceIdExpression = Expression.property("device_unique_id");
                PropertyExpression taskNumberExpression = Expression.property("task_number");
                PropertyExpression taskNameExpression = Expression.property("task_name");
                PropertyExpression taskStatusExpression = Expression.property("status_id");

                Query query = QueryBuilder
                        .select(
                                SelectResult.expression(Meta.id),
                                SelectResult.expression(idExpression),
                                SelectResult.expression(deviceIdExpression),
                                SelectResult.expression(taskNumberExpression),
                                SelectResult.expression(taskNameExpression),
                                SelectResult.expression(taskStatusExpression),
                                SelectResult.expression(Expression.property("due_details"))
                        ).from(DataSource.database(database)
                        ).where(whereExpression);
                try {
                    for (Result result : query.execute()) {
                        Map<String, Object> map = result.toMap();

                        TaskEventDetails eventDetailsObj = new TaskEventDetails();

                        TaskId taskIdObj = new TaskId();
                        taskIdObj.set$oid(String.valueOf(map.get("$oid")));
                        eventDetailsObj.setId(taskIdObj);

                        eventDetailsObj.setDeviceUniqueId(String.valueOf(map.get("device_unique_id")));
                        eventDetailsObj.setTaskNumber(String.valueOf(map.get("task_number")));
                        eventDetailsObj.setTaskName(String.valueOf(map.get("task_name")));
                        eventDetailsObj.setStatusId(Integer.parseInt(String.valueOf(map.get("status_id"))));

                        Map<String, Object> dueDetailsMap = (Map<String, Object>) map.get("due_details");
                        eventDetailsObj.getOther().put("due_details", dueDetailsMap);
                        // Only status 0 tasks whose due_details task_id equals mTaskId are kept;
                        // all other mapped rows are dropped.
                        if (eventDetailsObj.getStatusId() == 0 && String.valueOf(dueDetailsMap.get("task_id")).equals(mTaskId)) {
                            taskEventDetailsList.add(eventDetailsObj);
                        }
                    }
                    e.onNext(taskEventDetailsList);
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }
            }
        });
    }

    /**
     * Emits the numbered, not-deleted event tasks of the selected facility and event that belong
     * to other devices, newest updated_on first. Each is mapped to a TaskEventDetails with only
     * id, device id, number, name and status filled.
     */
    public Observable<List<TaskEventDetails>> getEventTaskList(final String mDeviceUniqueId) {
        return Observable.create(new ObservableOnSubscribe<List<TaskEventDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TaskEventDetails>> e) {
                List<TaskEventDetails> taskEventDetailsList = new ArrayList<>();
                Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
                Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
                Expression facilityExpression = Expression.property("facility_id")
                        .equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
                Expression eventExpression = Expression.property("event_id")
                        .equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                Expression deleteExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
                // Excludes tasks still carrying the #### placeholder that the save methods write
                // when the task number is empty.
                Expression equalExpression = Expression.property("task_number").notEqualTo(Expression.string("####"));
                Expression deviceExpression = Expression.property("device_unique_id").notEqualTo(Expression.string(mDeviceUniqueId));

                Expression whereExpression = typeExpression.and(
                        facilityExpression)
                        .and(eventExpression)
                        .and(deleteExpression)
                        .and(equalExpression)
                        .and(deviceExpression);

                PropertyExpression idExpression = Expression.property("_id.$oid");
                PropertyExpression deviceIdExpression = Expression.property("device_unique_id");
                PropertyExpression taskNumberExpression = Expression.property("task_number");
                PropertyExpression taskNameExpression = Expression.property("task_name");
                PropertyExpression taskStatusExpression = Expression.property("status_id");

                Ordering taskOrderByExecute = Ordering.expression(Expression.property("updated_on")).descending();

                Query query = QueryBuilder
                        .select(
                                SelectResult.expression(idExpression),
                                SelectResult.expression(deviceIdExpression),
                                SelectResult.expression(taskNumberExpression),
                                SelectResult.expression(taskNameExpression),
                                SelectResult.expression(taskStatusExpression)
                        ).from(DataSource.database(database)
                        ).where(whereExpression).orderBy(taskOrderByExecute);

                try {
                    for (Result result : query.execute()) {
                        Map<String, Object> map = result.toMap();
                        TaskEventDetails eventDetailsObj = new TaskEventDetails();
                        TaskId taskIdObj = new TaskId();
                        taskIdObj.set$oid(String.valueOf(map.get("$oid")));
                        eventDetailsObj.setId(taskIdObj);
                        eventDetailsObj.setDeviceUniqueId(String.valueOf(map.get("device_unique_id")));
                        eventDetailsObj.setTaskNumber(String.valueOf(map.get("task_number")));
                        eventDetailsObj.setTaskName(String.valueOf(map.get("task_name")));
                        eventDetailsObj.setStatusId(Integer.parseInt(String.valueOf(map.get("status_id"))));
                        taskEventDetailsList.add(eventDetailsObj);
                    }
                    e.onNext(taskEventDetailsList);
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }
            }
        });
    }

    /**
     * Emits one list per subscription: event tasks (isEventTask) or task247 tasks of the selected
     * facility, matched against searchBy and the filters entity. When mDeviceUniqueId is
     * non-empty, the list is limited to the operator's own or assigned tasks. Each row holds the
     * document id first, then selectFieldsArrayList in order. Each run overwrites shared instance
     * fields, so overlapping subscriptions on one TaskDao interfere.
     */
    @SuppressLint("CheckResult")
    public Observable<List<Result>> getTasksData(final ArrayList<String> selectFieldsArrayList, final String searchBy, final boolean isEventTask,
                                                 final FiltersEntity mFiltersEntityObj, final String mDeviceUniqueId) {
        return Observable.create(new ObservableOnSubscribe<List<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Result>> e) {
                Expression defaultExpression;
                Expression defaultFacilityExpression = Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
                if (isEventTask) {
                    Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
                    Expression eventExpression = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                    defaultExpression = typeExpression.and(defaultFacilityExpression).and(eventExpression);
                } else {
                    Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("task247Details"));
                    defaultExpression = typeExpression.and(defaultFacilityExpression);
                }
                if (!TextUtils.isEmpty(mDeviceUniqueId))
                    defaultExpression = defaultExpression.and(getWhereExpressionForDeviceOperator(mDeviceUniqueId));

                Expression searchExp = getSearchExpression(searchBy, isEventTask);
                if (searchExp != null) {
                    defaultExpression = defaultExpression.and(searchExp);
                }

                // Must run before the ordering choice below, since it sets mSortByValue and
                // mIsSortByAscending as well as mWhereExpression.
                getSelectedFiltersDataFromPref(defaultExpression, mFiltersEntityObj);
                String status = "Status";
                // orderingComponent is cleared for "Status". Any other sort
                // name makes getOrderingComponents return null, which sends the query to the
                // status-grouped path.
                if (!TextUtils.equals(mSortByValue, status))
                    orderingComponent = getOrderingComponents(mSortByValue, mIsSortByAscending);
                else
                    orderingComponent = null;

                Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
                // Slot 0 holds Meta.id, so the array is one longer than the field list. Example:
                // fields task_name and status_id give [id, task_name, status_id].
                SelectResult selectResultTemp[] = new SelectResult[selectFieldsArrayList.size() + 1];
                int counter = 1;
                selectResultTemp[0] = SelectResult.expression(Meta.id);

                for (String key : selectFieldsArrayList) {
                    PropertyExpression expKey = Expression.property(key);
                    selectResultTemp[counter] = SelectResult.expression(expKey);
                    counter++;
                }

                From fromQuery = QueryBuilder.select(selectResultTemp).from(DataSource.database(database));
                // Local tasks without a server task number that still wait for sync
                mCommonUnSyncExpression = Expression.property("task_number")
                        .equalTo(Expression.string("####"))
                        .and(Expression.property("is_sync")
                                .equalTo(Expression.intValue(Integer.parseInt("1"))));

                if (orderingComponent == null) {
                    getQueryWithoutOrderingComponent(fromQuery, e);
                } else {
                    getQueryWithOrderingComponent(fromQuery, e);
                }
            }
        });
    }

    /**
     * Looks up a document by type and server id. The first match is mapped to Task247Details when
     * the type is task247Details (any case), otherwise to TaskEventDetails. Unknown properties are
     * ignored and empty strings become null objects. Returns null when nothing matches or anything
     * fails.
     */
    public BaseDocument getLocalTaskDetailsFormServerId(String documentTypeId, String documentId) {
        BaseDocument baseDocument = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            Expression typeExpression = Expression.property("documentType").equalTo(Expression.string(documentTypeId));
            Expression facilityOId = Expression.property("_id.$oid").equalTo(Expression.string(documentId));
            ResultSet resultSetCount = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(typeExpression.and(facilityOId))
                    .execute();
            Iterator<Result> countLists = resultSetCount.iterator();
            while (countLists.hasNext()) {
                Result mainObject = countLists.next();
                if (documentTypeId.equalsIgnoreCase("task247Details")) {
                    baseDocument = mapper.convertValue(mainObject.getDictionary(database.getName()).toMap(), Task247Details.class);
                } else {
                    baseDocument = mapper.convertValue(mainObject.getDictionary(database.getName()).toMap(), TaskEventDetails.class);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDocument;
    }

    /**
     * Counts documents of the given type in the selected facility; any type other than
     * task247Details must also match the selected event. Returns 0 on failure.
     */
    public int getTaskCount(String documentTypeId) {
        int count = 0;
        try {
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            Expression typeExpression = Expression.property("documentType").equalTo(Expression.string(documentTypeId));
            Expression facilityExpression = Expression.property("facility_id")
                    .equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
            Expression eventExpression = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
            Expression whereExpression = documentTypeId.equalsIgnoreCase("task247Details") ? typeExpression.and(facilityExpression) :
                    typeExpression.and(facilityExpression).and(eventExpression);

            ResultSet rs = QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                    .from(DataSource.database(database)).
                            where(whereExpression).
                            execute();
            if (rs != null) {
                Iterator<Result> resultIterator = rs.iterator();
                while (resultIterator.hasNext()) {
                    count = resultIterator.next().getInt("$1");
                    break;
                }
            }
            return count;
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Limits the list to the current user's or device's tasks. For Web login: created by the user
     * id from web or device, or any assigned_to entry with that id and type USERS. Otherwise:
     * created by the decrypted device id from device, or assigned with that id and type DEVICES.
     * The and binds before the following or, so each branch reads (creator AND origin) OR
     * assignment.
     */
    private Expression getWhereExpressionForDeviceOperator(final String mDeviceUniqueId) {
        Expression whereExpression;
        Expression expression_created_by_id = Expression.property("created_by_id");
        Expression expression_created_from = Expression.property("created_from");
        VariableExpression VE1 = ArrayExpression.variable("assigned_to");
        PropertyExpression PE = Expression.property("assigned_to");

        // Inside satisfies, these paths read the fields of the current array element bound to the
        // variable assigned_to.
        Expression checkAssignTo = ArrayExpression.variable("assigned_to.id");
        Expression checkAssignToType = ArrayExpression.variable("assigned_to.type");
        if (Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web")) {
            whereExpression = (expression_created_by_id.equalTo(Expression.string(Pref.getInstance().getUserId())))
                    .and(expression_created_from.equalTo(Expression.string("web")).or(expression_created_from.equalTo(Expression.string("device"))))
                    .or(ArrayExpression.any(VE1).in(PE).satisfies(
                            (checkAssignTo.equalTo(Expression.string(Pref.getInstance().getUserId()))).and(checkAssignToType.equalTo(Expression.string("USERS"))))
                    );
        } else {
            whereExpression = (expression_created_by_id.equalTo(Expression.string(StringSanitizer.decrypt(mDeviceUniqueId)))).and(expression_created_from.equalTo(Expression.string("device")))
                    .or(ArrayExpression.any(VE1).in(PE).satisfies(
                            (checkAssignTo.equalTo(Expression.string(StringSanitizer.decrypt(mDeviceUniqueId)))).and(checkAssignToType.equalTo(Expression.string("DEVICES")))
                    ));
        }
        return whereExpression;
    }

    /**
     * Maps the sort name to a property ordering in the given direction: Task Name to task_name and
     * Task # to task_number. Any other name gives null.
     */
    private Ordering getOrderingComponents(String mSortByValue, boolean mIsSortByAscending) {
        String taskName = "Task Name";
        if (TextUtils.equals(mSortByValue, taskName)) {
            PropertyExpression propertyExpression = Expression.property("task_name");
            return mIsSortByAscending ? Ordering.expression(propertyExpression).ascending() : Ordering.expression(propertyExpression).descending();
        }
        String taskNumber = "Task #";
        if (TextUtils.equals(mSortByValue, taskNumber)) {
            PropertyExpression propertyExpression = Expression.property("task_number");
            return mIsSortByAscending ? Ordering.expression(propertyExpression).ascending() : Ordering.expression(propertyExpression).descending();
        }
        return null;
    }

    /**
     * Sorted path. With no status selected it emits all numbered matching tasks in
     * orderingComponent order. Otherwise it folds mStatusExpression from the selected statuses and
     * runs two queries: first the unsynced #### tasks of those statuses, newest created_on first,
     * then the numbered ones in orderingComponent order. Both are emitted as one list.
     */
    private void getQueryWithOrderingComponent(From fromQuery, ObservableEmitter<List<Result>> emitter) {
        try {
            List<Result> results = new ArrayList<>();
            PropertyExpression statusExpression = Expression.property("status_id");
            Expression taskNumberExpression = Expression.property("task_number");
            Ordering createdOnOrderExpression = Ordering.expression(Expression.property("created_on")).descending();
            // Rows with the #### placeholder are kept out of this query; only the unsynced query
            // below brings them in.
            mGetAllTasksQuery = fromQuery.where(mWhereExpression.and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(orderingComponent);
            int selectedStatusCount = mSelectedStatusArrayList.size();
            if (selectedStatusCount == 0) {
                results.addAll(mGetAllTasksQuery.execute().allResults());
                emitter.onNext(results);
                emitter.onComplete();
            } else {
                mStatusExpression = null;
                // subscribeOn(trampoline) makes the filter and the queries in doOnComplete run on
                // the calling thread before this method returns. The filter always
                // passes, so every status is folded in.
                Observable.fromIterable(mSelectedStatusArrayList).subscribeOn(Schedulers.trampoline())
                        .filter(status -> addStatusExpression(statusExpression, status)).doOnComplete(() -> {
                    // mCommonUnSyncExpression is rebuilt on each getTasksData call, so this
                    // narrowing does not pile up across calls.
                    mCommonUnSyncExpression = mCommonUnSyncExpression.and(mStatusExpression);
                    Query queryUnSync = fromQuery.where(mWhereExpression.and(mCommonUnSyncExpression)).orderBy(createdOnOrderExpression);
                    mGetAllTasksQuery = fromQuery.where(mWhereExpression.and(mStatusExpression).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(orderingComponent);
                    results.addAll(queryUnSync.execute().allResults());
                    results.addAll(mGetAllTasksQuery.execute().allResults());
                    emitter.onNext(results);
                    emitter.onComplete();
                }).doOnError(emitter::onError).subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer value) {
                    }
                });
            }
        } catch (CouchbaseLiteException exception) {
            exception.printStackTrace();
            emitter.onError(exception);
        }
    }

    /**
     * Status-grouped path, used for the Status sort and for sort names getOrderingComponents does
     * not know. It prepares one query per status 0 to 4, each with its own tie-breaking dates. It
     * also prepares an all-status query ordered by status in the chosen direction, then newest
     * created_on.
     */
    private void getQueryWithoutOrderingComponent(From fromQuery, ObservableEmitter<List<Result>> emitter) {
        try {
            List<Result> statusQueryResults = new ArrayList<>();
            List<Result> results = new ArrayList<>();
            PropertyExpression statusExpression = Expression.property("status_id");
            Expression taskNumberExpression = Expression.property("task_number");
            Ordering createdOnOrderExpression = Ordering.expression(Expression.property("created_on")).descending();
            Ordering taskNumberOrderExpression = Ordering.expression(Expression.property("task_number")).descending();
            Ordering inProgressDateOrderExpression = Ordering.expression(Expression.property("in_progress_date")).descending();
            Ordering suspendedDateOrderExpression = Ordering.expression(Expression.property("suspended_date")).descending();
            Ordering closedDateOrderExpression = Ordering.expression(Expression.property("closed_date")).descending();
            Ordering dueDateOrderExpression = Ordering.expression(Expression.property("due_date")).descending();

            Ordering orderByStatusExpression = mIsSortByAscending ?
                    Ordering.expression(statusExpression).ascending() : Ordering.expression(statusExpression).descending();

            Query queryUnSync = fromQuery.where(mWhereExpression).orderBy(orderByStatusExpression, createdOnOrderExpression);
            // Per-status ordering: statuses 0 and 1 sort by due_date, 2 puts in_progress_date
            // first, 3 suspended_date, and 4 closed_date. Each then falls back through the earlier
            // dates, created_on and task_number, all descending.
            Query queryStatus0 = fromQuery.where(mWhereExpression.and(statusExpression.equalTo(Expression.intValue(0))).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(dueDateOrderExpression, createdOnOrderExpression, taskNumberOrderExpression);
            Query queryStatus1 = fromQuery.where(mWhereExpression.and(statusExpression.equalTo(Expression.intValue(1))).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(dueDateOrderExpression, createdOnOrderExpression, taskNumberOrderExpression);
            Query queryStatus2 = fromQuery.where(mWhereExpression.and(statusExpression.equalTo(Expression.intValue(2))).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(inProgressDateOrderExpression, dueDateOrderExpression, createdOnOrderExpression, taskNumberOrderExpression);
            Query queryStatus3 = fromQuery.where(mWhereExpression.and(statusExpression.equalTo(Expression.intValue(3))).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(suspendedDateOrderExpression, inProgressDateOrderExpression, dueDateOrderExpression, createdOnOrderExpression, taskNumberOrderExpression);
            Query queryStatus4 = fromQuery.where(mWhereExpression.and(statusExpression.equalTo(Expression.intValue(4))).and(taskNumberExpression.notEqualTo(Expression.string("####")))).orderBy(closedDateOrderExpression, suspendedDateOrderExpression, inProgressDateOrderExpression, dueDateOrderExpression, createdOnOrderExpression, taskNumberOrderExpression);

            int selectedStatusCount = mSelectedStatusArrayList.size();
            // With no status selected the emitted list is queryUnSync alone. It holds every row
            // matching mWhereExpression, numbered or not, ordered by status and then newest
            // created_on.
            if (selectedStatusCount == 0) {
                statusQueryResults.addAll(queryStatus0.execute().allResults());
                statusQueryResults.addAll(queryStatus1.execute().allResults());
                statusQueryResults.addAll(queryStatus2.execute().allResults());
                statusQueryResults.addAll(queryStatus3.execute().allResults());
                statusQueryResults.addAll(queryStatus4.execute().allResults());
                results.addAll(queryUnSync.execute().allResults());
                emitter.onNext(results);
                emitter.onComplete();
            } else {
                mStatusExpression = null;
                // Each selected status runs its own query in list order, so the groups follow
                // mSelectedStatusArrayList, and the unsynced rows of those statuses come before
                // all groups. Example: [2, 0] emits unsynced rows, then status 2 rows, then status
                // 0 rows.
                Observable.fromIterable(mSelectedStatusArrayList).subscribeOn(Schedulers.trampoline())
                        .filter(status -> addStatusQueryResults(statusExpression, statusQueryResults, queryStatus0, queryStatus1, queryStatus2, queryStatus3, queryStatus4, status)).doOnComplete(() -> {
                    mCommonUnSyncExpression = mCommonUnSyncExpression.and(mStatusExpression);
                    List<Result> unSyncAllResults = fromQuery.where(mWhereExpression.and(mCommonUnSyncExpression)).orderBy(createdOnOrderExpression).execute().
                            allResults();
                    results.addAll(unSyncAllResults);
                    results.addAll(statusQueryResults);
                    emitter.onNext(results);
                    emitter.onComplete();
                }).doOnError(emitter::onError).subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer value) {

                    }
                });
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * ORs status_id = value into mStatusExpression, starting it on the first call; values outside
     * 0 to 4 leave it unchanged. Always returns true, so as a filter it keeps every item. Example:
     * 1 then 3 gives status_id = 1 OR status_id = 3.
     */
    public boolean addStatusExpression(Expression statusExpression, Integer value) {
        if (value == 0 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(0)));
        } else if (value == 0) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(0));
        } else if (value == 1 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(1)));
        } else if (value == 1) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(1));
        } else if (value == 2 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(2)));
        } else if (value == 2) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(2));
        } else if (value == 3 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(3)));
        } else if (value == 3) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(3));
        } else if (value == 4 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(4)));
        } else if (value == 4) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(4));
        }
        return true;
    }

    /**
     * Same fold as addStatusExpression, and it also runs the matching per-status query and appends
     * the rows to statusQueryResults. A query failure is thrown out of the filter, and RxJava
     * routes it to onError.
     */
    public boolean addStatusQueryResults(Expression statusExpression, List<Result> statusQueryResults,
                                         Query queryStatus0, Query queryStatus1, Query queryStatus2,
                                         Query queryStatus3, Query queryStatus4, Integer value) throws CouchbaseLiteException {
        if (value == 0 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(0)));
            statusQueryResults.addAll(queryStatus0.execute().allResults());
        } else if (value == 0) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(0));
            statusQueryResults.addAll(queryStatus0.execute().allResults());
        } else if (value == 1 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(1)));
            statusQueryResults.addAll(queryStatus1.execute().allResults());
        } else if (value == 1) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(1));
            statusQueryResults.addAll(queryStatus1.execute().allResults());
        } else if (value == 2 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(2)));
            statusQueryResults.addAll(queryStatus2.execute().allResults());
        } else if (value == 2) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(2));
            statusQueryResults.addAll(queryStatus2.execute().allResults());
        } else if (value == 3 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(3)));
            statusQueryResults.addAll(queryStatus3.execute().allResults());
        } else if (value == 3) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(3));
            statusQueryResults.addAll(queryStatus3.execute().allResults());
        } else if (value == 4 && (mStatusExpression != null)) {
            mStatusExpression = mStatusExpression.or(statusExpression.equalTo(Expression.intValue(4)));
            statusQueryResults.addAll(queryStatus4.execute().allResults());
        } else if (value == 4) {
            mStatusExpression = statusExpression.equalTo(Expression.intValue(4));
            statusQueryResults.addAll(queryStatus4.execute().allResults());
        }
        return true;
    }

    /**
     * Builds a case-insensitive substring match for searchBy, or returns null when it is empty.
     * The term is lowered with the default locale and wrapped as %term%. It is compared with
     * lowered task_number, task_name and summary, and name and summary are also compared
     * unlowered; event tasks also match lowered source_text. A percent or underscore typed by the
     * user acts as a LIKE wildcard. Example: Pump becomes %pump%.
     */
    private Expression getSearchExpression(String searchBy, boolean isEventTask) {
        Expression mSearchExp = null;
        if (!TextUtils.isEmpty(searchBy)) {

            String searchToLower = searchBy.toLowerCase(Locale.getDefault());

            PropertyExpression propertyExpressionTaskNumber = Expression.property("task_number");
            Expression propertyExpressionTaskName = Expression.property("task_name");
            Expression propertyExpressionTaskSummary = Expression.property("summary");

            Expression expressionTaskNumber = AbstractFunction.lower(propertyExpressionTaskNumber)
                    .like(Expression.string("%" + searchToLower + "%"));

            Expression expressionTaskName = AbstractFunction.lower(propertyExpressionTaskName)
                    .like(Expression.string("%" + searchToLower + "%"))
                    .or(propertyExpressionTaskName.like(Expression.string("%" + searchToLower + "%")));

            Expression expressionTaskSummary = AbstractFunction.lower(propertyExpressionTaskSummary)
                    .like(Expression.string("%" + searchToLower + "%"))
                    .or(propertyExpressionTaskSummary.like(Expression.string("%" + searchToLower + "%")));

            mSearchExp = expressionTaskNumber.or(expressionTaskName).or(expressionTaskSummary);

            if (isEventTask) {
                Expression propertyExpressionSource = Expression.property("source_text");
                Expression expressionSource = AbstractFunction.lower(propertyExpressionSource)
                        .like(Expression.string("%" + searchToLower + "%"));
                mSearchExp = mSearchExp.or(expressionSource);
            }
        }
        return mSearchExp;
    }

    /**
     * Stores a task from a push payload and returns the device unique id it is stored under, found
     * through the server id map._id.$oid. If the task is unknown locally, the map is saved as is
     * under docId. If it is known with is_sync 0, the local document is overwritten and keeps the
     * local device id. With any other is_sync nothing is written and an empty string is returned.
     * A missing _id throws an unchecked exception that is not caught here.
     */
    public String insertTaskPushNotification(HashMap map, String docId, boolean is247Task) {
        String deviceUniqueId = "";
        try {
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            if (is247Task) {
                Task247Details localTaskDetails = (Task247Details) getLocalTaskDetailsFormServerId("task247Details",
                        String.valueOf(((HashMap) map.get("_id")).get("$oid")));
                if (localTaskDetails == null) {
                    MutableDocument document = new MutableDocument(docId);
                    document.setData(map);
                    database.save(document);
                    deviceUniqueId = String.valueOf(map.get("device_unique_id"));
                } else if (localTaskDetails.getIsSync() == Integer.parseInt("0")) {
                    // Overwrite the existing local document, keeping its device id
                    MutableDocument document = new MutableDocument(AppUtils.getDocumentId("task247Details",
                            localTaskDetails.getDeviceUniqueId()));
                    map.put("device_unique_id", localTaskDetails.getDeviceUniqueId());
                    document.setData(map);
                    database.save(document);
                    deviceUniqueId = localTaskDetails.getDeviceUniqueId();
                }
            } else {
                TaskEventDetails localTaskDetails = (TaskEventDetails) getLocalTaskDetailsFormServerId("taskEventDetails",
                        String.valueOf(((HashMap) map.get("_id")).get("$oid")));
                if (localTaskDetails == null) {
                    MutableDocument document = new MutableDocument(docId);
                    document.setData(map);
                    database.save(document);
                    deviceUniqueId = String.valueOf(map.get("device_unique_id"));
                } else if (localTaskDetails.getIsSync() == Integer.parseInt("0")) {
                    // Overwrite the existing local document, keeping its device id
                    MutableDocument document = new MutableDocument(AppUtils.getDocumentId("taskEventDetails",
                            localTaskDetails.getDeviceUniqueId()));
                    map.put("device_unique_id", localTaskDetails.getDeviceUniqueId());
                    document.setData(map);
                    database.save(document);
                    deviceUniqueId = localTaskDetails.getDeviceUniqueId();
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return deviceUniqueId;
    }

    /**
     * Writes a task247 task as a whole document, replacing any document with the same id. A task
     * with no number and a non-empty scheduleData map is stored as a repeat task. For it,
     * repeatTaskDetails is used as the id prefix and for documentType and documentTypeId, and its
     * own id is copied into documentId. Any failure is logged and reported through
     * callback.onError.
     */
    public void save247Task(Task247Details task247Details, TaskDataSource.OnTaskSaveCallback callback) {
        try {
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();

            if (TextUtils.isEmpty(task247Details.getTaskNumber()) && task247Details.getOther().containsKey("scheduleData") &&
                    task247Details.getOther().get("scheduleData") instanceof Map &&
                    ((Map<String, Object>) task247Details.getOther().get("scheduleData")).size() > 0) {
                // Handle Repeat Tasks...
                documentId = AppUtils.getDocumentId("repeatTaskDetails", task247Details.getDeviceUniqueId());
            } else {
                documentId = AppUtils.getDocumentId("task247Details", task247Details.getDeviceUniqueId());
            }

            MutableDocument document = new MutableDocument(documentId);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Jackson turns the bean into a property map. An empty or missing task_number becomes
            // ####, the marker the list queries use to tell unnumbered local tasks apart.
            HashMap<String, Object> propMap = objectMapper.convertValue(task247Details, HashMap.class);
            if (TextUtils.isEmpty((CharSequence) propMap.get("task_number")))
                propMap.put("task_number", "####");

            if (TextUtils.isEmpty(task247Details.getTaskNumber()) && task247Details.getOther().containsKey("scheduleData") &&
                    task247Details.getOther().get("scheduleData") instanceof Map &&
                    ((Map<String, Object>) task247Details.getOther().get("scheduleData")).size() > 0) {
                propMap.put("documentId", document.getId());
                propMap.put("documentType", "repeatTaskDetails");
                propMap.put("documentTypeId", "repeatTaskDetails");
            }

            document.setData(propMap);
            database.save(document);

            callback.onSaveSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Writes an event task as a whole document under its taskEventDetails id, with #### for an
     * empty task number and a source_text built from due_details for search. A failure while
     * building source_text is logged and the save goes on without it; other failures reach
     * callback.onError.
     */
    public void saveEventTask(TaskEventDetails taskEventDetails, TaskDataSource.OnTaskSaveCallback callback) {
        try {
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            String documentId = AppUtils.getDocumentId("taskEventDetails", taskEventDetails.getDeviceUniqueId());
            MutableDocument document = new MutableDocument(documentId);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HashMap<String, Object> propMap = objectMapper.convertValue(taskEventDetails, HashMap.class);
            if (TextUtils.isEmpty((CharSequence) propMap.get("task_number"))) {
                propMap.put("task_number", "####");
            }

            try {
                Map<String, Object> otherMap = taskEventDetails.getOther();
                if (otherMap.containsKey("due_details")) {
                    if (otherMap.get("due_details") instanceof Map) {
                        propMap.put("source_text", getEventTaskSourceDetailsText((Map<String, Object>) otherMap.get("due_details")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            document.setData(propMap);
            database.save(document);
            callback.onSaveSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Sets is_deleted on the stored copy of a listed task, found through the row's
     * device_unique_id. It stamps the updater as the user id and full name for Web login, or the
     * decrypted device id and device name otherwise. Nothing happens when the document is absent,
     * and failures are only logged.
     */
    public void updateTaskDocument(Result result, boolean is247Task, int isDeleted) {
        try {
            boolean isWebLogin = Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web");
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            // The id is rebuilt the same way the save methods build it, from the type prefix and
            // the device unique id.
            String docId = AppUtils.getDocumentId(is247Task ? "task247Details" : "taskEventDetails", result.getString("device_unique_id"));
            Document mCurrentDocument = database.getDocument(docId);
            if (mCurrentDocument != null) {
                Map<String, Object> mPropertyMap = mCurrentDocument.toMap();
                mPropertyMap.put("is_deleted", isDeleted);
                mPropertyMap.put("updated_by_id", (isWebLogin) ? Pref.getInstance().getUserId() : StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                mPropertyMap.put("updated_by_name", isWebLogin ? Pref.getInstance().getUserFullName() : Pref.getInstance().getDeviceName());
                MutableDocument updateDocument = mCurrentDocument.toMutable();
                updateDocument.setData(mPropertyMap);
                database.save(updateDocument);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an event-relative due rule into an alarm. Example: event start 10:00, addMinutes 15,
     * isBefore true gives 09:45. If that moment is still ahead, an alarm keyed by the device id's
     * int value is scheduled. Otherwise the task document task_id gets status_id 1 directly.
     */
    private void setDueDateAlarm(String baseTime, String addMinutes, String task_id, Long deviceUniqueId, boolean isBefore) {
        try {
            Calendar calendar = AppUtils.parseCalendar(baseTime);
            long calMeet = calendar.getTimeInMillis();
            Date calendarDate;
            if (isBefore) {
                // Each minute is 60000 ms; the long literal keeps the product in long arithmetic,
                // so large minute counts do not overflow int.
                calendarDate = new Date(calMeet - Integer.parseInt(addMinutes) * 60000L);
            } else {
                calendarDate = new Date(Integer.parseInt(addMinutes) * 60000L + calMeet);
            }
            calendar.setTime(calendarDate);
            Date currentTime = new Date();
            int diff = calendarDate.compareTo(currentTime);
            if (diff == 1) {
                // intValue keeps only the low 32 bits of the id, matching the key that
                // rescheduleTaskDueAlarm cancels.
                MyApplication.instance.scheduleDueStatusAlarm(deviceUniqueId.intValue(), task_id, false, calendar.getTimeInMillis());
            } else {
                // Due time already passed: mark the task as due
                Database database = CouchDataBaseManager.getInstance().getTaskDatabase();

                Document mCurrentDocument = database.getDocument(task_id);
                if (mCurrentDocument != null) {
                    Map<String, Object> mPropertyMap = mCurrentDocument.toMap();
                    mPropertyMap.put("status_id", 1);
                    MutableDocument updateDocument = mCurrentDocument.toMutable();
                    updateDocument.setData(mPropertyMap);
                    database.save(updateDocument);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes due alarms for pending (status 0), not-deleted event tasks of the selected
     * facility and event whose due time is relative to the event start. It runs on the IO executor
     * and cancels each task's old alarm before setDueDateAlarm schedules a new one or marks the
     * task due. The catch sits outside the loop, so one failing row stops the remaining tasks from
     * being rescheduled.
     */
    public void rescheduleTaskDueAlarm() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
                Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
                Expression facilityExpression = Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
                Expression eventExpression = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                Expression deleteExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
                Expression statusExpression = Expression.property("status_id").equalTo(Expression.intValue(0));
                Expression sourceExpression = Expression.property("due_details.source").equalTo(Expression.string("event"));

                Expression whereExpression = typeExpression.and(facilityExpression).and(eventExpression).and(deleteExpression).and(sourceExpression).and(statusExpression);

                PropertyExpression idExpression = Expression.property("_id.$oid");
                PropertyExpression deviceIdExpression = Expression.property("device_unique_id");
                PropertyExpression taskNameExpression = Expression.property("task_name");
                PropertyExpression dueDetailsExpression = Expression.property("due_details");

                Query query = QueryBuilder
                        .select(
                                SelectResult.expression(idExpression),
                                SelectResult.expression(deviceIdExpression),
                                SelectResult.expression(dueDetailsExpression),
                                SelectResult.expression(taskNameExpression)
                        ).from(DataSource.database(database)
                        ).where(whereExpression)
                        .orderBy(Ordering.expression(Expression.property("updated_on")).descending());
                try {
                    for (Result result : query.execute()) {
                        Map<String, Object> map = result.toMap();
                        // device_unique_id must parse as a long; it serves as the alarm key and,
                        // through getDocumentId, as part of the document id.
                        Long scheduleDeviceKey = Long.parseLong(String.valueOf(map.get("device_unique_id")));
                        MyApplication.instance.cancelDueStatusAlarm(scheduleDeviceKey.intValue());
                        Map<String, Object> dueMap = (Map<String, Object>) map.get("due_details");

                        String time_interval = String.valueOf(dueMap.get("time"));
                        String when_action = String.valueOf(dueMap.get("when"));
                        String task_id = AppUtils.getDocumentId("taskEventDetails", String.valueOf(scheduleDeviceKey));

                        // A when value of before, in any case, subtracts the minutes from the
                        // event start; any other value adds them.
                        setDueDateAlarm(Pref.getInstance().getSelectedEventStartTime(), time_interval, task_id, scheduleDeviceKey, when_action.equalsIgnoreCase("before"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Tell the task queue screen to reload in every case
                    Intent countData = new Intent("REFRESH_TASK_QUEUE");
                    countData.putExtra("REFRESH_TASK_QUEUE_KEY", "taskEventDetails");
                    LocalBroadcastManager.getInstance(MyApplication.instance).sendBroadcast(countData);
                }
            }
        }).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe();
    }
}
