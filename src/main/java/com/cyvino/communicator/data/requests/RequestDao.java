/*
 * Reads and writes request documents (documentType "requestDetails") in the local Couchbase Lite
 * database and exposes the work as RxJava Single and Observable streams. The list path is
 * getRequestsData: it loads stored filter settings, builds a shared where-expression in instance
 * fields, then chooses one of two query builders depending on whether a sort ordering was
 * resolved. In both builders, selected statuses are folded one at a time into mStatusExpression,
 * which then also narrows the query for unsynced "####" requests. Other members count requests,
 * delete unsynced ones past a threshold, flag a document deleted or restored, save new requests,
 * and turn the first qualifying unsynced media entry into a string map for a worker. Filter and
 * sort state lives in fields that each getRequestsData call overwrites, and documentId carries
 * state from getUnSyncMediaList to prepareInputDataForWorker.
 */
package com.cyvino.communicator.data.requests;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.core.data.requests.ApproveDenyRequestSource;
import com.app.core.data.requests.DeleteDocumentConsumer;
import com.cyvino.communicator.data.utility.DocumentIdMapper;
import com.app.core.data.requests.EntityExpressionMapper;
import com.cyvino.communicator.data.utility.ExpressionArrayMapper;
import com.app.core.data.requests.MyRequestCountSource;
import com.app.core.data.requests.OrderedQueryErrorConsumer;
import com.app.core.data.requests.UnorderedQueryErrorConsumer;
import com.app.core.data.requests.UnSyncMediaFilter;
import com.app.core.data.requests.UnSyncMediaListMapper;
import com.app.core.ui.filters.store.FiltersPrefStore;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.AbstractFunction;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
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
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RequestDao {
    public static int requestDeleteCounter = 0;
    /**
     * Static, so shared by every instance; clearOldRequestData zeroes it when called and reassigns
     * it from getTotalRequestCount once the returned Single is subscribed.
     */
    public static int totalRequestCount = 0;
    private String facilityId = "";
    private String eventId = "";
    private String requestId = "";
    private String updatedById = "";
    private String updatedByName = "";
    /**
     * Written by getUnSyncMediaList with the Meta.id of the row whose media list it keeps, and
     * read by prepareInputDataForWorker; getUnSyncMedia runs them in that order on this same
     * instance.
     */
    private String documentId = "";
    /**
     * Sort key and direction come from the stored FiltersEntity; while none is stored they keep
     * their previous values, starting from "" and true.
     */
    private String mSortByValue = "";
    private boolean mIsSortByAscending = true;
    /**
     * A null ordering sends getRequestsData to the status-grouped query builder; a non-null one
     * sends it to the builder that sorts by this ordering.
     */
    private Ordering orderingComponent = null;
    /**
     * One expression per non-empty filter category, appended by the getSelected*FilterQuery
     * helpers and ANDed together into mFilterByExpression.
     */
    private ArrayList<Expression> mFiltersExpressionList = new ArrayList<>();
    /**
     * mWhereExpression is the caller's expression ANDed with mStatusFilterExpression and, when
     * present, mFilterByExpression; mStatusExpression is built from the selected statuses;
     * mCommonUnSyncExpression matches "####" requests with is_sync "1".
     */
    private Expression mWhereExpression, mFilterByExpression, mStatusFilterExpression,
            mStatusExpression, mCommonUnSyncExpression;
    /**
     * Order matters: result sets for selected statuses are appended in this order, and it is
     * reversed when sorting by Status descending.
     */
    private ArrayList<Integer> mSelectedStatusArrayList = new ArrayList<>();
    private ArrayList<BaseEntity> mSelectedPriorityArrayList = new ArrayList<>();
    private ArrayList<FieldOption> mSelectedDepartmentsArrayList = new ArrayList<>(), mSelectedRequestTypesArrayList = new ArrayList<>();
    private ArrayList<FieldOption> mSelectedLocationsArrayList = new ArrayList<>();
    private ArrayList<FieldOption> mSelectedSectionsArrayList = new ArrayList<>();
    private ArrayList<BaseEntity> mSelectedReportedViaArrayList = new ArrayList<>();
    /**
     * Holds the disposables of the six filter-expression subscriptions made in getFilterByQuery.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Last query built by getQueryWithOrderingComponent, replaced on every call.
     */
    private Query mGetAllRequestsQuery;

    /**
     * The counters are reset when this method is called, but the database work runs only on
     * subscription. If more than 1000 requests exist for the selected event, every request
     * document with is_sync "0" is sent for deletion, oldest updated_on first, with no limit; e.g.
     * 1200 triggers the deletion, while exactly 1000 does not. The delete query filters only on
     * documentType and is_sync, not on event. The Single emits 1 whether or not anything was
     * deleted.
     */
    public static Single<Integer> clearOldRequestData() {
        requestDeleteCounter = 0;
        totalRequestCount = 0;

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            @SuppressLint("CheckResult")
            public void subscribe(SingleEmitter<Integer> emitter) {
                try {
                    Database database = CouchDataBaseManager.getInstance().getDatabase();
                    Expression folderTypeExpression =
                            Expression.property("documentType").equalTo(Expression.string("requestDetails"));
                    Expression uploadFlagExpression = Expression.property("is_sync").equalTo(Expression.string("0"));
                    Ordering ascending = Ordering.expression(Expression.property("updated_on")).ascending();

                    // Counts by documentType and event_id only; see getTotalRequestCount.
                    totalRequestCount = getTotalRequestCount();

                    if (totalRequestCount > 1000) {
                        List<Result> results = QueryBuilder.select(SelectResult.expression(Meta.id))
                                .from(DataSource.database(database)).where(folderTypeExpression.and(uploadFlagExpression))
                                .orderBy(ascending).execute().allResults();

                        if (results != null) {
                            // No scheduler is applied, so mapping and consuming run on the
                            // subscribing thread before onSuccess below; errors go to
                            // Functions.ON_ERROR_MISSING instead of the emitter.
                            new ObservableFromIterable<>(results).map(DocumentIdMapper.INSTANCE)
                                    .subscribe(new DeleteDocumentConsumer(database), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION,
                                            Functions.emptyConsumer());
                        }
                    }

                    emitter.onSuccess(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Counts request documents for the selected event and the decrypted selected facility.
     * Couchbase Lite names the first unaliased select expression "$1", which is why the count is
     * read under that key. Returns true only when the first row's count is above zero, and false
     * when there is no row or anything throws.
     */
    private boolean checkIfRequestAvailable() {
        try {
            Expression requestTypeExpression =
                    Expression.property("documentType").equalTo(Expression.string("requestDetails"));
            Expression eventIdExpression =
                    Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
            Expression facilityIdExpression = Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));

            Database dataBase = CouchDataBaseManager.getInstance().getDatabase();

            ResultSet resultSet = QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                    .from(DataSource.database(dataBase)).where(requestTypeExpression.and(eventIdExpression).and(facilityIdExpression))
                    .execute();

            if (resultSet != null) {
                for (Result result : resultSet) {
                    result.getInt("$1");

                    return result.getInt("$1") > 0;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null, not an empty Observable, when no request exists for the selected event and
     * facility or when the check throws, so callers must test for null before subscribing.
     */
    public Observable<Integer> getMyRequestCount() {
        try {

            if (!checkIfRequestAvailable()) {
                return null;
            }

            return new ObservableCreate<>(MyRequestCountSource.INSTANCE);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * ObservableCreate defers the approve or deny work in ApproveDenyRequestSource until
     * subscription.
     */
    public Observable<RequestDetails> approveDenyRequest(String id, int status) {
        return new ObservableCreate<>(new ApproveDenyRequestSource(id, status));
    }

    /**
     * Builds the document id with the same AppUtils.getDocumentId("requestDetails", ...) scheme
     * that saveRequestInDB uses, and passes FAIL_ON_UNKNOWN_PROPERTIES as false so stored fields
     * missing from RequestDetails do not stop the conversion.
     */
    public RequestDetails getRequestDetails(String requestId) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();

        Document document = database.getDocument(AppUtils.getDocumentId("requestDetails", requestId));

        return BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document,
                RequestDetails.class);
    }

    /**
     * Scans request documents ordered by request_id and keeps a non-empty un_sync_media_list,
     * setting documentId to that row's id. It stops at the first non-empty list whose first entry
     * has an isSync other than "2"; e.g. rows A [isSync 2] and B [isSync 0] end on B. If every
     * first entry is "2", the last non-empty list is kept. The result is sorted by isSync
     * ascending.
     */
    private ArrayList<HashMap<String, Object>> getUnSyncMediaList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        Database database = CouchDataBaseManager.getInstance().getDatabase();

        Expression requestExpression =
                Expression.property("documentType").equalTo(Expression.string("requestDetails"));

        Expression unSyncMediaList = Expression.property("un_sync_media_list");

        Expression facilityExpression = Expression.property("facility_id");

        Expression eventExpression = Expression.property("event_id");

        Expression requestExpression1 = Expression.property("request_id");

        Expression widgetExpression = Expression.property("updated_by_id");

        Expression typeExpression = Expression.property("updated_by_name");

        Expression idExpression = Meta.id;

        Ordering requestIdOrdering = Ordering.expression(Expression.property("request_id")).ascending();

        Query query = BundleUtils.fromDatabaseWhere(database, QueryBuilder.select(SelectResult.expression(unSyncMediaList),
                SelectResult.expression(facilityExpression), SelectResult.expression(eventExpression),
                SelectResult.expression(requestExpression1),
                SelectResult.expression(widgetExpression), SelectResult.expression(typeExpression),
                SelectResult.expression(idExpression)), requestExpression).orderBy(requestIdOrdering);

        ResultSet resultSet = null;
        try {
            resultSet = query.execute();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            // On a query failure the empty list is returned and documentId keeps whatever an
            // earlier call set.
            return list;
        }

        for (Result result : resultSet) {
            if (result.getArray(0) != null && result.getArray(0).count() > 0) {
                // Column 0 is un_sync_media_list and column 6 is Meta.id, following the order of
                // the select above.
                list = (ArrayList<HashMap<String, Object>>) (ArrayList) result.getArray(0).toList();
                documentId = result.getString(6);

                // Only the first entry decides, and it is read before the sort below.
                if (!list.get(0).get("isSync").toString().equals("2")) {
                    break;
                }
            }
        }

        // MapComparator parses each isSync with Integer.parseInt, so a missing or non-numeric
        // value throws here.
        Collections.sort(list, new MapComparator("isSync"));

        return list;
    }

    /**
     * The callable runs on subscription; after the mapper and filter, take(1) lets at most one
     * entry through, and since the list was sorted by isSync ascending, it is the lowest isSync
     * among the entries that pass the filter.
     */
    public Observable<HashMap<String, String>> getUnSyncMedia() {
        Callable<ArrayList<HashMap<String, Object>>> callable = this::getUnSyncMediaList;
        return new ObservableFromCallable<>(callable)
                .flatMap(UnSyncMediaListMapper.INSTANCE)
                .filter(UnSyncMediaFilter.INSTANCE)
                .take(1)
                .map(this::prepareInputDataForWorker);
    }

    /**
     * Marks the document in requestMap's "documentId" with is_deleted = isDelete and is_sync "1",
     * stamping who changed it: for a "Web" login (case-insensitive) the user id and full name,
     * otherwise the decrypted device id and the device name. Emits the same Result and completes;
     * any failure is reported as a new Exception with a fixed message, so the original cause
     * reaches only the stack trace.
     */
    public Observable<Result> deleteOrRestoreRequest(Result requestMap, int isDelete) {
        return new ObservableCreate<>(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter)  {
                try {
                    boolean isfromWeb = Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web");

                    String deviceId = isfromWeb ? Pref.getInstance().getUserId() : StringSanitizer.decrypt(Pref.getInstance().getDeviceID());
                    String deviceName = isfromWeb ? Pref.getInstance().getUserFullName(): Pref.getInstance().getDeviceName();

                    String documentId = requestMap.getString("documentId");
                    Database dataBase = CouchDataBaseManager.getInstance().getDatabase();

                    MutableDocument document = dataBase.getDocument(documentId).toMutable();
                    if (document != null) {
                        document.setInt("is_deleted", isDelete);
                        document.setString("is_sync", "1");
                        document.setString("updated_by_id", deviceId);
                        document.setString("updated_by_name", deviceName);
                        dataBase.save(document);

                        emitter.onNext(requestMap);
                        emitter.onComplete();
                    }
                } catch (Exception exception) {
                    emitter.onError(new Exception("Error deleting request on Context menu delete action"));
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * All work runs on subscription. Column 0 of every returned ResultSet is Meta.id and column
     * i+1 is fieldsNamesArrayList[i]; e.g. ["status","request_no"] gives the columns id, status,
     * request_no.
     */
    @SuppressLint("CheckResult")
    public Single<ArrayList<ResultSet>> getRequestsData(Expression expression, ArrayList<String> fieldsNamesArrayList) {
        return Single.create(emitter -> {
            // Must run first: it sets mSortByValue, mIsSortByAscending, the status list and
            // mWhereExpression that every later step reads.
            getSelectedFiltersDataFromPref(expression);
            // For "Status", orderingComponent is cleared here. The status path is taken while it
            // is null, and getOrderingComponents also returns null for any value it does not
            // recognise.
            if (!TextUtils.equals(mSortByValue, "Status")) {
                orderingComponent = getOrderingComponents(mSortByValue, mIsSortByAscending);
            } else {
                orderingComponent = null;
            }

            Database dataBaseManager = CouchDataBaseManager.getInstance().getDatabase();

            SelectResult[] selectedResults = new SelectResult[fieldsNamesArrayList.size() + 1];
            selectedResults[0] = SelectResult.expression(Meta.id);
            int i = 1;
            for (String fieldName : fieldsNamesArrayList) {
                selectedResults[i] = SelectResult.expression(Expression.property(fieldName));
                i++;
            }

            // One From is shared by every query both builders derive from it.
            From from = QueryBuilder.select(selectedResults)
                    .from(DataSource.database(dataBaseManager));

            // Requests saved before getting a number carry the "####" placeholder
            mCommonUnSyncExpression =
                    Expression.property("request_no").equalTo(Expression.string("####")).and(Expression.property("is_sync")
                            .equalTo(Expression.string("1")));

            if (orderingComponent == null)
                getQueryWithoutOrderingComponent(from, emitter);
            else
                getQueryWithOrderingComponent(from, emitter);
        });
    }

    /**
     * The main query always excludes "####" requests. With no statuses selected, the emitted list
     * holds just that query's result. Otherwise the list has two entries: first the "####"
     * requests with is_sync "1" narrowed by mStatusExpression and ordered by created_on
     * descending, then the main query narrowed by mStatusExpression and sorted by
     * orderingComponent.
     */
    private void getQueryWithOrderingComponent(From from,
                                               SingleEmitter<ArrayList<ResultSet>> emitter) {
        try {
            ArrayList<ResultSet> resultSets = new ArrayList<>();
            Expression requestStatus = Expression.property("status");
            Expression requestNumber = Expression.property("request_no");
            Ordering orderBy = Ordering.expression(Expression.property("created_on")).descending();

            mGetAllRequestsQuery = from.where(
                    mWhereExpression.and(requestNumber.notEqualTo(Expression.string("####"))))
                    .orderBy(orderingComponent);

            if (mSelectedStatusArrayList.size() == 0) {
                resultSets.add(mGetAllRequestsQuery.execute());
                emitter.onSuccess(resultSets);
            } else {
                // Cleared so the first selected status starts a new expression rather than joining
                // one left over from an earlier call.
                mStatusExpression = null;

                // addStatusExpression always returns true, so the filter is used only for its side
                // effect; the emitter is signalled from the I/O executor when iteration completes.
                Observable.fromIterable(mSelectedStatusArrayList)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                        .filter(status -> addStatusExpression(requestStatus, status))
                        .doOnComplete(() -> {
                            mCommonUnSyncExpression = mCommonUnSyncExpression.and(mStatusExpression);
                            Query query = from.where(
                                    mWhereExpression.and(mCommonUnSyncExpression))
                                    .orderBy(orderBy);
                            mGetAllRequestsQuery = from.where(
                                    mWhereExpression.and(mStatusExpression).and(requestNumber.notEqualTo(Expression.string("####"))))
                                    .orderBy(orderingComponent);

                            resultSets.add(query.execute());
                            resultSets.add(mGetAllRequestsQuery.execute());
                            emitter.onSuccess(resultSets);
                        })
                        .doOnError(new OrderedQueryErrorConsumer(emitter))
                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * rootQuery covers every match of mWhereExpression, "####" requests included, sorted by status
     * and then newest created_on. Each of the six per-status queries excludes "####" and has its
     * own date ordering. With no statuses selected, only rootQuery's result is emitted. Otherwise
     * the list starts with the unsynced "####" query and then adds one result per selected status
     * in list order; e.g. [1,3] gives [unsynced, status 1, status 3], and a descending Status sort
     * makes it [unsynced, status 3, status 1].
     */
    private void getQueryWithoutOrderingComponent(From from,
                                                  SingleEmitter<ArrayList<ResultSet>> emitter) {
        try {
            ArrayList<ResultSet> statusResultSets = new ArrayList<>();
            ArrayList<ResultSet> resultSets = new ArrayList<>();
            Query rootQuery;
            Query newRequestQuery;
            Query draftRequestQuery;
            Query activeRequestQuery;
            Query pendingApprovalRequestQuery;
            Query completedRequestQuery;
            Query deniedRequestQuery;
            Expression requestStatus = Expression.property("status");
            Expression requestNumber = Expression.property("request_no");

            Ordering createdOnDescOrder = Ordering.expression(Expression.property("created_on")).descending();

            Ordering createdDateOrder = Ordering.expression(Expression.property("forms.primary_form.formData.created")).descending();
            Ordering dispatchedDateOrder =
                    Ordering.expression(Expression.property("forms.primary_form.formData.dispatched")).descending();
            Ordering onSceneDateOrder = Ordering.expression(Expression.property("forms.primary_form.formData.onscene")).descending();
            Ordering resolvedDateOrder = Ordering.expression(Expression.property("forms.primary_form.formData.closed")).descending();

            // Status direction follows the stored ascending flag; created_on always breaks ties
            // newest first.
            Ordering statusOrdering = mIsSortByAscending ? Ordering.expression(requestStatus).ascending() : Ordering.expression(requestStatus).descending();

            rootQuery = from.where(mWhereExpression).orderBy(statusOrdering, createdOnDescOrder);
            newRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(5))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(createdOnDescOrder);
            draftRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(0))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(createdOnDescOrder);
            activeRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(1))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(createdDateOrder);
            pendingApprovalRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(2))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(dispatchedDateOrder);
            completedRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(3))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(onSceneDateOrder);
            deniedRequestQuery = from.where(mWhereExpression.and(requestStatus.equalTo(Expression.intValue(4))).and(requestNumber.notEqualTo(Expression.string("####")))).orderBy(resolvedDateOrder);

            // The six per-status result sets are executed here, but only resultSets, holding
            // rootQuery's result, is emitted.
            if (mSelectedStatusArrayList.size() == 0) {
                statusResultSets.add(newRequestQuery.execute());
                statusResultSets.add(draftRequestQuery.execute());
                statusResultSets.add(activeRequestQuery.execute());
                statusResultSets.add(pendingApprovalRequestQuery.execute());
                statusResultSets.add(completedRequestQuery.execute());
                statusResultSets.add(deniedRequestQuery.execute());
                resultSets.add(rootQuery.execute());
                emitter.onSuccess(resultSets);
            } else {
                mStatusExpression = null;

                Observable.fromIterable(mSelectedStatusArrayList)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                        .filter(status -> collectStatusResults(requestStatus, statusResultSets, newRequestQuery,
                                draftRequestQuery, activeRequestQuery, pendingApprovalRequestQuery, completedRequestQuery,
                                deniedRequestQuery, status))
                        .doOnComplete(() -> {
                            mCommonUnSyncExpression = mCommonUnSyncExpression.and(mStatusExpression);
                            ResultSet rootResultSet = from.where(
                                    mWhereExpression.and(mCommonUnSyncExpression))
                                    .orderBy(createdOnDescOrder)
                                    .execute();
                            resultSets.add(rootResultSet);
                            resultSets.addAll(statusResultSets);
                            emitter.onSuccess(resultSets);
                        })
                        .doOnError(new UnorderedQueryErrorConsumer(emitter))
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(Integer integer) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Handles only the values 0 to 5; any other value leaves mStatusExpression unchanged. The
     * first handled value sets status == value, and each later one goes through
     * BundleUtils.combineStatusExpression with the expression so far; e.g. [5,0] gives status ==
     * 5, then combineStatusExpression(0, status, that). Returns true for every input so the Rx
     * filter passes each item.
     */
    public boolean addStatusExpression(Expression requestStatus, Integer i) {
        if (i == 5) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(5, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(5));
        } else if (i == 0) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(0, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(0));
        } else if (i == 1) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(1, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(1));
        } else if (i == 2) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(2, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(2));
        } else if (i == 3) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(3, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(3));
        } else if (i == 4) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(4, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(4));
        }
        return true;
    }

    /**
     * Same folding as addStatusExpression, plus it executes the query for that status and appends
     * its ResultSet, so a duplicated status runs and appends the same query twice. Values outside
     * 0 to 5 add nothing.
     */
    public boolean collectStatusResults(Expression requestStatus, ArrayList<ResultSet> resultSets, Query newRequestQuery, Query draftRequestQuery, Query activeRequestQuery, Query pendingApprovalRequestQuery, Query completedRequestQuery, Query deniedRequestQuery, Integer i) throws CouchbaseLiteException {

        if (i == 5) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(5, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(5));
            resultSets.add(newRequestQuery.execute());
        } else if (i == 0) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(0, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(0));
            resultSets.add(draftRequestQuery.execute());
        } else if (i == 1) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(1, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(1));
            resultSets.add(activeRequestQuery.execute());
        } else if (i == 2) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(2, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(2));
            resultSets.add(pendingApprovalRequestQuery.execute());
        } else if (i == 3) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(3, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(3));
            resultSets.add(completedRequestQuery.execute());
        } else if (i == 4) {
            if (mStatusExpression != null)
                mStatusExpression = BundleUtils.combineStatusExpression(4, requestStatus, mStatusExpression);
            else
                mStatusExpression = requestStatus.equalTo(Expression.intValue(4));
            resultSets.add(deniedRequestQuery.execute());
        }
        return true;
    }

    /**
     * When no FiltersEntity is stored, none of the sort, status, category or deleted/starred
     * fields are refreshed, and generateFilterQuery still runs with their previous values.
     */
    private void getSelectedFiltersDataFromPref(Expression expression) {
        FiltersEntity filtersEntity = FiltersPrefStore.getInstance().getValue();
        if (filtersEntity != null) {
            mSortByValue = filtersEntity.getSortBy();
            ArrayList<Integer> tempArrayList = new ArrayList<>();
            tempArrayList.addAll(filtersEntity.getSelectedStatusArrayList());
            mIsSortByAscending = filtersEntity.getIsAscending();
            // Reversing makes status result sets come back in descending order; e.g. [0,1,2]
            // becomes [2,1,0].
            if (TextUtils.equals(mSortByValue, "Status") && !mIsSortByAscending) {
                Collections.reverse(tempArrayList);
                mSelectedStatusArrayList.clear();
                mSelectedStatusArrayList.addAll(tempArrayList);
            } else {
                mSelectedStatusArrayList.clear();
                mSelectedStatusArrayList.addAll(tempArrayList);
            }
            // Lists are taken directly from the entity; generateFilterQuery calls isEmpty on each,
            // so a null list would throw there.
            mSelectedDepartmentsArrayList = filtersEntity.getSelectedDepartmentsArrayList();
            mSelectedRequestTypesArrayList = filtersEntity.getSelectedRequestTypesArrayList();
            mSelectedPriorityArrayList = filtersEntity.getSelectedPriorityArrayList();
            mSelectedLocationsArrayList = filtersEntity.getSelectedLocationsArrayList();
            mSelectedSectionsArrayList = filtersEntity.getSelectedSectionsArrayList();
            mSelectedReportedViaArrayList = filtersEntity.getSelectedReportedViaArrayList();
            generateFeatureFilterExpression(filtersEntity);
        }
        generateFilterQuery(expression);
    }

    /**
     * The document id comes from the device unique id, so saving the same request again replaces
     * the whole stored document through setData. A null or empty request_no is stored as "####",
     * which the query builders look for when separating unsynced requests. A request_no that is
     * not a CharSequence fails the cast and, like any other exception, ends in callback.onError.
     */
    public void saveRequestInDB(RequestDetails requestDetails, final RequestDataSource.OnRequestSaveCallback callback) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            String materialId = AppUtils.getDocumentId("requestDetails", requestDetails.getRequestDeviceUniqueId());
            MutableDocument document = new MutableDocument(materialId);
            ObjectMapper oMapper = new ObjectMapper();
            oMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HashMap<String, Object> objectMap = oMapper.convertValue(requestDetails, HashMap.class);
            if (TextUtils.isEmpty((CharSequence) objectMap.get("request_no"))){
                objectMap.put("request_no", "####");
            }
            document.setData(objectMap);
            database.save(document);
            callback.onSaveSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Rebuilds mFilterByExpression from scratch: each of the six selections is turned into an
     * Expression array, and every non-empty array adds one entry to mFiltersExpressionList. The
     * final loop ANDs the entries present in list order; e.g. departments {d1} with priorities
     * {p1,p2} gives department_id IN [d1] AND ANY priority IN formData.priority SATISFIES
     * priority.id IN [p1,p2].
     */
    private void getFilterByQuery() {
        mFiltersExpressionList.clear();
        mFilterByExpression = null;

        getSelectedFilterByExpressions(mSelectedDepartmentsArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedDepartmentsFilterQuery(expressions);
            }
        });

        getSelectedFilterByExpressions(mSelectedRequestTypesArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedRequestTypesFilterQuery(expressions);
            }
        });

        getSelectedFilterByExpressions(mSelectedPriorityArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedFilterByFilterQuery(expressions, "priority");
            }
        });

        getSelectedFilterByExpressions(mSelectedLocationsArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedFilterByFilterQuery(expressions, "location");
            }
        });

        getSelectedFilterByExpressions(mSelectedSectionsArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedFilterByFilterQuery(expressions, "section");
            }
        });

        getSelectedFilterByExpressions(mSelectedReportedViaArrayList).doOnSubscribe(this.mCompositeDisposable::add).subscribe(new DisposableSingleObserver<Expression[]>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Expression[] expressions) {
                getSelectedFilterByFilterQuery(expressions, "reported_via");
            }
        });

        Observable.fromIterable(mFiltersExpressionList).doOnNext(expression -> {
            if (mFilterByExpression == null)
                mFilterByExpression = expression;
            else
                mFilterByExpression = mFilterByExpression.and(expression);
        }).doOnError(Throwable::getMessage).subscribe();
    }

    /**
     * Maps each selected entity to an Expression with EntityExpressionMapper, collects them, and
     * converts the list to an array with ExpressionArrayMapper.
     */
    private Single<Expression[]> getSelectedFilterByExpressions(ArrayList<? extends BaseEntity> selectedFilterByEntityArrayList) {
        return BundleUtils.fromIterable(selectedFilterByEntityArrayList, "source is null", selectedFilterByEntityArrayList)
                .map(EntityExpressionMapper.INSTANCE).toList().map(ExpressionArrayMapper.INSTANCE).doOnError(Throwable::getMessage);
    }

    /**
     * department_id is a top-level property, so a plain IN over the selected expressions is
     * enough.
     */
    private void getSelectedDepartmentsFilterQuery(Expression[] expressions) {
        if (expressions.length > 0) {
            Expression departmentIdExpression = Expression.property("department_id");
            mFiltersExpressionList.add(departmentIdExpression.in(expressions));
        }
    }

    private void getSelectedRequestTypesFilterQuery(Expression[] expressions) {
        if (expressions.length > 0) {
            Expression typeIdExpression = Expression.property("request_type_id");
            mFiltersExpressionList.add(typeIdExpression.in(expressions));
        }
    }

    /**
     * These fields are arrays inside forms.primary_form.formData, so each uses ANY ... SATISFIES
     * over the element's id. Location and section match when either the pickup or the dropoff
     * array holds an element whose id is selected. An empty array adds nothing, as does an unknown
     * filter name.
     */
    private void getSelectedFilterByFilterQuery(Expression[] expressions, String filter) {
        if (expressions.length > 0)
            switch (filter) {
                case "priority":
                    VariableExpression priorityExpression = ArrayExpression.variable("priority");
                    PropertyExpression priorityPropertyExpression = Expression.property("forms.primary_form.formData.priority");
                    Expression priorityVariableExpression = ArrayExpression.variable("priority.id");
                    mFiltersExpressionList.add(ArrayExpression.any(priorityExpression)
                            .in(priorityPropertyExpression)
                            .satisfies(priorityVariableExpression.in(expressions)));
                    break;
                case "location":
                    VariableExpression pickupLocationExpression = ArrayExpression.variable("pickup_location");
                    PropertyExpression pickupLocationPropertyExpression = Expression.property("forms.primary_form.formData.pickup_location");
                    Expression pickupLocationVariableExpression = ArrayExpression.variable("pickup_location.id");

                    VariableExpression dropoffLocationExpression = ArrayExpression.variable("dropoff_location");
                    PropertyExpression dropoffLocationPropertyExpression = Expression.property("forms.primary_form.formData.dropoff_location");
                    Expression dropoffLocationVariableExpression = ArrayExpression.variable("dropoff_location.id");
                    mFiltersExpressionList.add(ArrayExpression.any(pickupLocationExpression)
                            .in(pickupLocationPropertyExpression)
                            .satisfies(pickupLocationVariableExpression.in(expressions))
                            .or(ArrayExpression.any(dropoffLocationExpression)
                                    .in(dropoffLocationPropertyExpression)
                                    .satisfies(dropoffLocationVariableExpression.in(expressions))));
                    break;
                case "section":
                    VariableExpression pickupSectionExpression = ArrayExpression.variable("pickup_section");
                    PropertyExpression pickupSectionPropertyExpression = Expression.property("forms.primary_form.formData.pickup_section");
                    Expression pickupSectionVariableExpression = ArrayExpression.variable("pickup_section.id");

                    VariableExpression dropoffSectionExpression = ArrayExpression.variable("dropoff_section");
                    PropertyExpression dropoffSectionPropertyExpression = Expression.property("forms.primary_form.formData.dropoff_section");
                    Expression dropoffSectionVariableExpression = ArrayExpression.variable("dropoff_section.id");
                    mFiltersExpressionList.add(ArrayExpression.any(pickupSectionExpression)
                            .in(pickupSectionPropertyExpression)
                            .satisfies(pickupSectionVariableExpression.in(expressions))
                            .or(ArrayExpression.any(dropoffSectionExpression)
                                    .in(dropoffSectionPropertyExpression)
                                    .satisfies(dropoffSectionVariableExpression.in(expressions))));
                    break;
                case "reported_via":
                    VariableExpression reportedViaExpression = ArrayExpression.variable("reported_via");
                    PropertyExpression reportedViaPropertyExpression = Expression.property("forms.primary_form.formData.reported_via");
                    Expression reportedViaVariableExpression = ArrayExpression.variable("reported_via.id");
                    mFiltersExpressionList.add(ArrayExpression.any(reportedViaExpression)
                            .in(reportedViaPropertyExpression)
                            .satisfies(reportedViaVariableExpression.in(expressions)));
                    break;
            }

    }

    /**
     * The filter-by expression is rebuilt only when at least one category has selections;
     * otherwise it and the expression list are cleared. The result is the caller's expression AND
     * the deleted/starred filter, plus the filter-by expression when it exists.
     */
    private void generateFilterQuery(Expression whereExpression) {
        if (mSelectedDepartmentsArrayList.isEmpty() && mSelectedRequestTypesArrayList.isEmpty() &&
                mSelectedPriorityArrayList.isEmpty() && mSelectedLocationsArrayList.isEmpty() &&
                mSelectedSectionsArrayList.isEmpty() && mSelectedReportedViaArrayList.isEmpty()) {
            mFiltersExpressionList.clear();
            mFilterByExpression = null;
        } else
            getFilterByQuery();

        if (mStatusFilterExpression != null && mFilterByExpression != null)
            mWhereExpression = whereExpression.and(mStatusFilterExpression.and(mFilterByExpression));
        else
            mWhereExpression = whereExpression.and(mStatusFilterExpression);
    }

    /**
     * Starred alone gives is_starred = 1; deleted alone gives is_deleted = 1; both give is_starred
     * = 1 OR is_deleted = 1; neither gives is_deleted = 0. So deleted requests appear only when a
     * flag is set, and the starred-only filter does not test is_deleted.
     */
    private void generateFeatureFilterExpression(FiltersEntity filtersEntity) {
        Expression isDeletedExpression = Expression.property("is_deleted");
        Expression deletedRequestExpression = isDeletedExpression.equalTo(Expression.intValue(1));
        Expression starredRequestExpression =
                Expression.property("is_starred").equalTo(Expression.intValue(1));

        mStatusFilterExpression = null;
        if (filtersEntity.getStatusStarred() == 1)
            mStatusFilterExpression = starredRequestExpression;

        if (filtersEntity.getStatusDeleted() == 1) {
            if (mStatusFilterExpression != null)
                mStatusFilterExpression = mStatusFilterExpression.or(deletedRequestExpression);
            else
                mStatusFilterExpression = deletedRequestExpression;
        }

        if (mStatusFilterExpression == null) {
            mStatusFilterExpression = isDeletedExpression.equalTo(Expression.intValue(0));
        }
    }

    /**
     * Only "Request Type", "Department" and "Request #" produce an ordering, on request_type_name,
     * department_name and request_no; any other value, including "Status" and "", gives null.
     */
    private Ordering getOrderingComponents(String sortByValue, boolean isAscending) {
        if (TextUtils.equals(sortByValue, "Request Type")) {
            PropertyExpression requestTypeNameExpression = Expression.property("request_type_name");
            return isAscending ? Ordering.expression(requestTypeNameExpression).ascending() :
                    Ordering.expression(requestTypeNameExpression).descending();
        } else if (TextUtils.equals(sortByValue, "Department")) {
            PropertyExpression departmentNameExpression = Expression.property("department_name");
            return isAscending ? Ordering.expression(departmentNameExpression).ascending() :
                    Ordering.expression(departmentNameExpression).descending();
        } else if (TextUtils.equals(sortByValue, "Request #")) {
            PropertyExpression requestNumberExpression = Expression.property("request_no");
            return isAscending ? Ordering.expression(requestNumberExpression).ascending() :
                    Ordering.expression(requestNumberExpression).descending();
        }
        return null;
    }

    /**
     * Counts request documents for the selected event only, with no facility or sync condition;
     * returns 0 when the query fails or returns no row.
     */
    public static int getTotalRequestCount() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        Expression requestTypeExpression =
                Expression.property("documentType").equalTo(Expression.string("requestDetails"));
        Expression event_id = Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));

        Query query = QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                .from(DataSource.database(database)).where(requestTypeExpression.and(event_id));

        int count = 0;

        try {
            ResultSet resultSet = query.execute();
            if (resultSet != null) {
                for (Result result : resultSet) {
                    // "$1" is the default name of the count column; only the first row is read.
                    count = result.getInt("$1");
                    break;
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Orders maps by the integer value of one key, ascending; each value is parsed from its
     * toString, so a missing key or non-numeric value throws during sorting.
     */
    public class MapComparator implements Comparator<Map<String, Object>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, Object> first,
                           Map<String, Object> second) {
            int firstValue = Integer.parseInt(first.get(this.key).toString());
            int secondValue = Integer.parseInt(second.get(this.key).toString());
            if (firstValue < secondValue) {
                return -1;
            }
            if (firstValue > secondValue) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Builds the worker input for one media entry. The JSON in "data" always sets create_thumbnail
     * to false, copies signature (which must be a Boolean or null, or the cast throws) and
     * module_id as text; String.valueOf turns a missing module_id into "null". When file_path is
     * null or empty an empty map is returned and still emitted.
     */
    private HashMap<String, String> prepareInputDataForWorker(HashMap<String, Object> data) {
        JsonObject jd = new JsonObject();
        String url = (String) data.get("file_path");
        String id = (String) data.get("id");
        String originalFileName = (String) data.get("file_original_name");
        String category = (String) data.get("file_type");
        jd.addProperty("create_thumbnail", Boolean.FALSE);
        jd.addProperty("signature", (Boolean) data.get("signature"));
        jd.addProperty("module_id", String.valueOf(data.get("module_id")));

        String jsonString = jd.toString();
        HashMap<String, String> productData = new HashMap<>();
        if(!TextUtils.isEmpty(url)) {
            // Uses the documentId field set by the getUnSyncMediaList call that produced this
            // entry.
            productData.put("documentId", documentId);
            productData.put("id", id);
            productData.put("data", jsonString);
            productData.put("file_path", url);
            productData.put("file_original_name", originalFileName);
            productData.put("file_type", category);
            productData.put("module_id", String.valueOf(data.get("module_id")));
        }

        return productData;
    }

}
