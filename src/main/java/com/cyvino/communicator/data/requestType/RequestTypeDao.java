/*
 * Reads request types and their facility and department mapping documents from the Couchbase Lite
 * database, mostly as cold RxJava Observables whose queries run on subscription. Id-gathering
 * steps come first: facility mapping ids, sometimes narrowed by department mapping, become `in`
 * filters for the request type queries. The per-department path goes from
 * getRequestTypesWithDeptMapping through mapRequestTypesWithDept and
 * getUniqueRequestTypeIdsWithoutJoin to getRequestTypesWithSelectedProperties. getRequestTypeList
 * instead chains getUniqueRequestTypeIds into getRequestType and sorts the collected items.
 * getRequestTypeHierarchy and getRequestType(String) do synchronous lookups by document id.
 */
package com.cyvino.communicator.data.requestType;

import android.text.TextUtils;

import com.cyvino.communicator.utility.AppUtils;

import core.app.main.feature.requesttype.RequestTypeComparators;
import core.app.main.feature.requesttype.RequestTypeOrderComparators;
import core.app.main.feature.requesttype.SelectedRequestTypeOnSubscribe;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Join;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestTypeDao {

    /**
     * Database captured once at construction. Only getRequestTypesWithSelectedProperties and
     * getUniqueRequestTypeIdsWithoutJoin use it; the other queries ask CouchDataBaseManager for
     * the database each time.
     */
    private Database mDatabase;
    /**
     * Facility id read at construction and used only by getUniqueRequestTypeIdsWithoutJoin. A
     * facility selected after this DAO is built is not picked up there.
     */
    private String mFacilityId;

    public RequestTypeDao() {
        this.mDatabase = CouchDataBaseManager.getInstance().getDatabase();
        mFacilityId = BundleUtils.getSelectedFacilityId();
    }


    /**
     * Gathers the request_type_id of every facility mapping document whose facility_id equals
     * facilityID, compared as a long. A non-numeric or null facilityID makes Long.parseLong throw
     * NumberFormatException, which is not caught here. A failed query only prints its stack trace
     * and returns the ids gathered so far, possibly none.
     */
    private ArrayList<Expression> getRequestTypeIDs(String facilityID) {
        Database couchDatabase = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> requestTypeIDsList = new ArrayList<>();
        Expression condition = Expression.property("documentType").equalTo(Expression.string(RequestTypeFacilityMapping.DOCUMENT_TYPE));
        try {
            ResultSet rows = QueryBuilder.select(SelectResult.property("request_type_id"))
                    .from(DataSource.database(couchDatabase))
                    .where(condition.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(facilityID)))))
                    .execute();
            if (rows != null) {
                for (Result result : rows) {
                    // Ids are wrapped as string expressions (42 becomes "42") because they are
                    // later matched against the request type id property, which
                    // getRequestTypesWithSelectedProperties reads with getString.
                    requestTypeIDsList.add(Expression.string(String.valueOf(result.getLong("request_type_id"))));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return requestTypeIDsList;
    }


    /**
     * Returns request types built with the selected properties only
     *
     * @param requestTypeIDsList ids of the request types to query
     * @param department         department whose id and name are attached to each request type, may be null
     * @return {@link l} emits the list of request types
     */
    private Observable<List<RequestType>> getRequestTypesWithSelectedProperties(final List<Expression> requestTypeIDsList, final Department department) {
        // The list is created once per call, not per subscription. Subscribing twice to the
        // returned Observable therefore appends the second query's rows to the same list and emits
        // it again.
        final List<RequestType> requestTypeList = new ArrayList<>();
        ObservableOnSubscribe<List<RequestType>> onSubscribe = emitter -> {

            // Web logins filter on the request_tracker flag alone; every other login type uses the
            // combined communicator condition built below.
            boolean isWebUserLogin = BundleUtils.isUserLoginType("Web");
            Pref.getInstance().getEventMode();

            Expression isRequestTrackerEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
            // The communicator condition starts from the same request_tracker == 1 test and is
            // then extended by BundleUtils.andPropertyEquals with the communicator property and
            // the value 1.
            Expression isCommunicatorEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
            isCommunicatorEnabled = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), isCommunicatorEnabled);
            Expression requestTypeDocType = Expression.property("documentType").equalTo(Expression.string("requestType"));

            // The `in` operator takes an array, so the list is copied into one of exactly its
            // size.
            Expression[] requestTypeIDs = new Expression[requestTypeIDsList.size()];
            requestTypeIDsList.toArray(requestTypeIDs);

            From fromQuery = QueryBuilder
                    .select(SelectResult.property("id"),
                            SelectResult.property("request_type"),
                            SelectResult.property("parent_request_type_id"),
                            SelectResult.property("icon"),
                            SelectResult.property("icon_color"))
                    .from(DataSource.database(mDatabase));
            // Keeps request type documents that pass the is_deleted check with 0, match the flag
            // condition for this login type and have an id among the given ones.
            Expression requestTypeCondition = BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), requestTypeDocType)
                    .and(!isWebUserLogin ? isCommunicatorEnabled : isRequestTrackerEnabled)
                    .and(Expression.property("id").in(requestTypeIDs));

            // A CouchbaseLiteException thrown here leaves the lambda, and ObservableCreate passes
            // it to the subscriber as onError.
            ResultSet rows = fromQuery.where(requestTypeCondition).execute();

            for (Result result : rows) {
                RequestType object = new RequestType();
                // Positions follow the select order: 0 id, 1 request_type, 2
                // parent_request_type_id, 3 icon, 4 icon_color. Reordering the select list
                // requires changing these indexes.
                object.setId(result.getString(0));
                object.setRequestType(result.getString(1));
                // The parent id is read as a number and stored as text, so 12 becomes "12". A
                // missing value becomes "0", since getLong returns 0 for it.
                object.setParentRequestTypeId(String.valueOf(result.getLong(2)));
                object.setIcon(result.getString(3));
                object.setIconColor(result.getString(4));
                // Department id and name are attached only when a department is given;
                // mapRequestTypesWithDept always passes one.
                if (department != null) {
                    object.setOther("department_id", department.getId());
                    object.setOther("department_name", department.getDepartmentName());
                }
                requestTypeList.add(object);
            }

            emitter.onNext(requestTypeList);
            emitter.onComplete();


        };
        return new ObservableCreate<>(onSubscribe);
    }


    /**
     * Runs the facility-wide request type query synchronously and drives the given emitter itself.
     * It filters on request_tracker only, whatever the login type, sorts with
     * RequestTypeOrderComparators, then emits the list once and completes. A
     * CouchbaseLiteException is printed, not sent to onError, so the subscriber still receives a
     * list, possibly partial or empty.
     */
    public void queryRequestTypesOfFacility(String mFacilityId, ObservableEmitter emitter) {
        Database mCouchbaseDatabase = CouchDataBaseManager.getInstance().getDatabase();
        Expression isRequestTrackerEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
        List<RequestType> requestTypeModelsList = new ArrayList<>();
        ArrayList<Expression> requestTypeIDsList = getRequestTypeIDs(mFacilityId);
        Expression[] requestTypeIDs = new Expression[requestTypeIDsList.size()];
        requestTypeIDsList.toArray(requestTypeIDs);
        Expression requestTypeDocType = Expression.property("documentType").equalTo(Expression.string("requestType"));
        From from = QueryBuilder.select(SelectResult.property("id"),
                SelectResult.property("request_type"),
                SelectResult.property("parent_request_type_id"))
                .from(DataSource.database(mCouchbaseDatabase));

        Expression request_type_condiction = requestTypeDocType.and(Expression.property("id").in(requestTypeIDs))
                .and(isRequestTrackerEnabled);

        // The is_deleted filter is added by BundleUtils.whereAndPropertyEquals, with 0 as the required value.
        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), request_type_condiction, from);


        try {
            // Rows come back keyed by the selected property names (id, request_type,
            // parent_request_type_id), and Jackson maps them onto RequestType. Turning off
            // FAIL_ON_UNKNOWN_PROPERTIES stops keys the model does not declare from failing the
            // conversion.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            ResultSet rows = query.execute();
            for (Result row : rows) {
                RequestType model = objectMapper.convertValue(row.toMap(), RequestType.class);
                requestTypeModelsList.add(model);
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        //sort records
        Collections.sort(requestTypeModelsList, RequestTypeOrderComparators.INSTANCE);

        // Emission sits after the catch block, so it happens even when the query failed.
        emitter.onNext(requestTypeModelsList);
        emitter.onComplete();

        int size = requestTypeModelsList.size();

    }


    /**
     * Returns the request types of the given facility, emitted over an observable
     *
     * @return {@link l} returns the list of Request Type emitted over an Observable
     */
    public Observable<List<RequestType>> getRequestTypesOfSelectedFacility(String mFacilityId) {
        // The query runs when, and on the thread where, the Observable is subscribed; no scheduler
        // is set here.
        ObservableOnSubscribe<List<RequestType>> onSubscribe = emitter -> {
            queryRequestTypesOfFacility(mFacilityId, emitter);
        };
        return new ObservableCreate<>(onSubscribe);
    }


    /**
     * Finds request type ids mapped both to departmentId and to the selected facility by joining
     * department mapping documents to facility mapping documents on request_type_id. Both data
     * sources are aliased by their DOCUMENT_TYPE constants so each property can be qualified with
     * from(alias). No DISTINCT is applied, so an id appears once per matching pair of mapping
     * documents.
     */
    private Observable<List<Expression>> getUniqueRequestTypeIds(final long departmentId) {

        return new ObservableCreate<>(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Expression>> emitter) {
                ArrayList<Expression> requestTypeIDsList = new ArrayList<>();
                // The selected facility id is read and decrypted on every subscription. This line
                // is outside the try, so a NumberFormatException from parseLong reaches the
                // subscriber through ObservableCreate as onError.
                long facilityID = Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));

                try {
                    // Both aliases scan the whole database, so each needs its own documentType
                    // test to restrict it to the right kind of mapping document.
                    Expression typeCondition = Expression.property("documentType").from(RequestTypeDepartmentMapping.DOCUMENT_TYPE).equalTo(Expression.string(RequestTypeDepartmentMapping.DOCUMENT_TYPE));

                    Expression facilityRequestTypeCondition = Expression.property("documentType").from(RequestTypeFacilityMapping.DOCUMENT_TYPE).
                            equalTo(Expression.string(RequestTypeFacilityMapping.DOCUMENT_TYPE));

                    Database couchDatabase = CouchDataBaseManager.getInstance().getDatabase();

                    ResultSet rows = QueryBuilder.select(SelectResult
                            .expression(Expression.property("request_type_id").
                                    from(RequestTypeDepartmentMapping.DOCUMENT_TYPE)))
                            .from(DataSource.database(couchDatabase).as(RequestTypeDepartmentMapping.DOCUMENT_TYPE))
                            .join(Join.join(DataSource.database(couchDatabase).as(RequestTypeFacilityMapping.DOCUMENT_TYPE))
                                    .on(Expression.property("request_type_id").from(RequestTypeDepartmentMapping.DOCUMENT_TYPE)
                                            .equalTo(Expression.property("request_type_id").from(RequestTypeFacilityMapping.DOCUMENT_TYPE))))
                            .where(typeCondition.and(facilityRequestTypeCondition)
                                    .and(Expression.property("department_id").from(RequestTypeDepartmentMapping.DOCUMENT_TYPE).equalTo(Expression.longValue(departmentId)))
                                    .and((Expression.property("facility_id").from(RequestTypeFacilityMapping.DOCUMENT_TYPE).equalTo(Expression.longValue(facilityID)))))
                            .execute();


                    for (Result result : rows) {
                        requestTypeIDsList.add(Expression.string(String.valueOf(result.getLong(0))));
                    }

                    if (emitter != null) {
                        emitter.onNext(requestTypeIDsList);
                        emitter.onComplete();

                    }


                } catch (CouchbaseLiteException e) {
                    // Query failures reach the subscriber as onError, and no list is emitted.
                    emitter.onError(e);


                }
            }
        });
    }


    /**
     * Method to get the Request Type data objects with the given request type IDs
     *
     * @param requestTypeIds
     *         ids of the request types to query
     * @return {@link l} emits results as a Observable
     */
    public Observable<RequestType> getRequestType(List<Expression> requestTypeIds) {
        // The login type is read when this method is called, not when the Observable is
        // subscribed. A later change of login type is not reflected in an Observable already
        // built.
        final boolean isWebUserLogin = BundleUtils.isUserLoginType("Web");
        Pref.getInstance().getEventMode();

        return new ObservableCreate<>(new ObservableOnSubscribe<RequestType>() {
            @Override
            public void subscribe(ObservableEmitter<RequestType> emitter) throws CouchbaseLiteException {

                Database mCouchDatabase = CouchDataBaseManager.getInstance().getDatabase();

                Expression isRequestTrackerEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                Expression isCommunicatorEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                isCommunicatorEnabled = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), isCommunicatorEnabled);
                Expression requestTypeDocType = Expression.property("documentType").equalTo(Expression.string("requestType"));
                Expression[] requestTypeIDs = new Expression[requestTypeIds.size()];
                requestTypeIds.toArray(requestTypeIDs);



                Expression requestTypeCondition = BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), requestTypeDocType)
                        .and(!isWebUserLogin ? isCommunicatorEnabled : isRequestTrackerEnabled)
                        .and(Expression.property("id").in(requestTypeIDs));

                // SelectResult.all() returns each document as a dictionary nested under the
                // database name. That is why each row is unwrapped with
                // getDictionary(mCouchDatabase.getName()) below.
                ResultSet rows = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(mCouchDatabase))
                        .where(requestTypeCondition)
                        .execute();


                if (rows != null) {
                    // This mapper keeps Jackson's default of failing on unknown properties, unlike
                    // the others in this class, unless RequestType itself ignores them.
                    // convertValue then throws IllegalArgumentException, which ObservableCreate
                    // turns into onError.
                    ObjectMapper objectMapper = new ObjectMapper();
                    for (Result row : rows) {
                        Map<String, Object> dict = row.getDictionary(mCouchDatabase.getName()).toMap();
                        RequestType object = objectMapper.convertValue(dict, RequestType.class);

                        if (emitter != null) {
                            // Each matching document is emitted as its own item rather than as a
                            // list; getRequestTypeList collects them with toList.
                            emitter.onNext(object);
                        }

                    }
                    emitter.onComplete();
                }


            }

        });
    }

    /**
     * @param departmentList
     *         departments whose request types are queried
     * @return {@link l} returns the list of Request Type per Department Wise emitted over an Observable
     */
    public Observable<List<RequestType>> getRequestTypesWithDeptMapping(List<Department> departmentList) {


        // Each department becomes its own request type list through concatMap, which keeps
        // department order and waits for one department's chain to complete before starting the
        // next. reduce then appends every later list onto the first one: departments A with 2
        // types and B with 3 give one list of 5, A's first. If no list is emitted at all, reduce
        // gives an empty Maybe and the returned Observable completes without an item.
        Maybe<List<RequestType>> requestTypesMaybe = BundleUtils.fromIterable(departmentList, "source is null", departmentList)
                .concatMap(new Function<Department, ObservableSource<List<RequestType>>>() {
                    @Override
                    public ObservableSource<List<RequestType>> apply(Department department) {
                        return mapRequestTypesWithDept(department);
                    }
                }).reduce(new BiFunction<List<RequestType>, List<RequestType>, List<RequestType>>() {
                    @Override
                    public List<RequestType> apply(List<RequestType> object, List<RequestType> object2) {
                        // Inserting at object.size() appends object2 at the end, so the first
                        // department's list object is mutated and carries every department's
                        // types.
                        object.addAll(object.size(), object2);
                        return object;
                    }

                });

        // turn the reduced result back into an observable
        return requestTypesMaybe instanceof FuseToObservable
                ? ((FuseToObservable<List<RequestType>>) requestTypesMaybe).fuseToObservable()
                : new MaybeToObservable<>(requestTypesMaybe);

    }


    /**
     * @param department
     * @return {@link l} returns the list of Request Type per Department Wise emitted over an Observable
     */
    private Observable<List<RequestType>> mapRequestTypesWithDept(final Department department) {

        // For one department, first fetches its request type ids limited to the DAO's facility,
        // then those request types with the department's id and name attached. concatMap passes
        // the single id list on once the id query completes.
        return getUniqueRequestTypeIdsWithoutJoin(department.getId())
                .concatMap(new Function<List<Expression>, ObservableSource<List<RequestType>>>() {
                    @Override
                    public ObservableSource<List<RequestType>> apply(List<Expression> requestTypeIdsList) {
                        return getRequestTypesWithSelectedProperties(requestTypeIdsList, department);
                    }
                });

    }

    /**
     * Method to get the sorted list of Request Type Data Objects mapped to the given department
     *
     * @return {@link l} emits results as a Observable
     */
    public Observable<List<RequestType>> getRequestTypeList(final long departmentID) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<RequestType>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<RequestType>> emitter) {

                // The outer emitter is fed by an inner chain. The id query runs on the
                // AppExecutors io executor, each id list is expanded by getRequestType into single
                // request types, the items are collected with toList, and the result is delivered
                // on the Android main thread. setDisposable links the inner subscription to the
                // outer one, so disposing the returned Observable cancels the inner chain.
                emitter.setDisposable(getUniqueRequestTypeIds(departmentID)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                        .flatMap(new Function<List<Expression>, ObservableSource<RequestType>>() {

                            @Override
                            public ObservableSource<RequestType> apply(List<Expression> strings) {
                                return getRequestType(strings);
                            }
                        })
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<RequestType>>() {
                            @Override
                            public void onError(Throwable error) {
                                // Errors from the id query or the request type query are forwarded
                                // to the outer subscriber, on the main thread.
                                emitter.onError(error);
                            }

                            @Override
                            public void onSuccess(List<RequestType> list) {
                                // Sorting runs on the main thread after every item has been
                                // collected. It uses RequestTypeComparators, not the
                                // RequestTypeOrderComparators used for the facility-wide list.
                                Collections.sort(list, RequestTypeComparators.INSTANCE);

                                emitter.onNext(list);
                                emitter.onComplete();
                            }
                        }));

            }
        });
    }


    /**
     * Finds request type ids mapped to departmentID and limited to the DAO's facility without a
     * join. getRequestTypeIdList first gathers the facility's ids. The department mapping query
     * then keeps only rows whose request_type_id is among them, whose department_id matches and
     * whose is_deleted is 0. The ids are emitted once as string expressions.
     */
    private Observable<List<Expression>> getUniqueRequestTypeIdsWithoutJoin(String departmentID) {
        // As in getRequestTypesWithSelectedProperties, this list lives per call, so a second
        // subscription appends to it and re-emits it.
        final List<Expression> dbRequestTypeIdList = new ArrayList<>();
        ObservableOnSubscribe<List<Expression>> onSubscribe = emitter -> {

            Expression typeCondition = Expression.property("documentType")
                    .equalTo(Expression.string(RequestTypeDepartmentMapping.DOCUMENT_TYPE));

            // This runs synchronously inside subscribe. A failure in that facility query is only
            // printed, leaving fewer or no ids to match.
            ArrayList<Expression> requestTypeIdList = getRequestTypeIdList(mFacilityId);
            Expression[] requestTypeIDs = new Expression[requestTypeIdList.size()];
            requestTypeIdList.toArray(requestTypeIDs);


            SelectResult resultRequestTypeId = SelectResult.property("request_type_id");

            From fromIntakeForm = QueryBuilder
                    .select(resultRequestTypeId).
                    from(DataSource.database(mDatabase));

            typeCondition = typeCondition
                    .and(Expression.property("request_type_id").in(requestTypeIDs))
                    .and(Expression.property("department_id").equalTo(Expression.longValue(Long.parseLong(departmentID))))
                    .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)));


            Query fromIntakeFormQuery = fromIntakeForm.where(typeCondition);

            try {
                ResultSet rows = fromIntakeFormQuery.execute();

                for (Result result : rows) {
                    dbRequestTypeIdList.add(Expression.string(String.valueOf(result.getLong("request_type_id"))));
                }


                //emits the queried request type ids if no exception occurs in the try block
                emitter.onNext(dbRequestTypeIdList);
                emitter.onComplete();

            } catch (CouchbaseLiteException e) {

                emitter.onError(e);

            }

        };
        return new ObservableCreate<>(onSubscribe);
    }


    /**
     * Runs the same facility mapping query as getRequestTypeIDs, but keeps the ids as long
     * expressions (42 stays 42). Here they are compared with the request_type_id of department
     * mapping documents, which this class reads with getLong, rather than with a request type id.
     */
    private ArrayList<Expression> getRequestTypeIdList(String facilityID) {
        Database couchDatabase = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> requestTypeIDsList = new ArrayList<>();
        Expression condition = Expression.property("documentType").equalTo(Expression.string(RequestTypeFacilityMapping.DOCUMENT_TYPE));
        try {
            ResultSet rows = QueryBuilder.select(SelectResult.property("request_type_id"))
                    .from(DataSource.database(couchDatabase))
                    .where(condition.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(facilityID)))))
                    .execute();
            if (rows != null) {
                for (Result result : rows) {
                    requestTypeIDsList.add(Expression.longValue(result.getLong("request_type_id")));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return requestTypeIDsList;
    }


    /**
     * Builds a breadcrumb of request type names from the given type up to its root. It loads each
     * document by id, prepends its request_type with " > ", then moves to its
     * parent_request_type_id. Starting at type 30 named Leak, whose parent 12 is Plumbing with
     * parent 0, gives "Plumbing > Leak". Any exception returns the text built so far.
     */
    public String getRequestTypeHierarchy(String parentTypeId) {
        String requestHierarchy = "";
        try {

            long rootParentId = 0L;
            // walk up the parent chain until the root request type is reached
            do {
                Database couchbaseDatabase = CouchDataBaseManager.getInstance().getDatabase();
                String documentType = "requestType";

                Document mRequestTypeObject = couchbaseDatabase.getDocument(AppUtils.getDocumentId(documentType, parentTypeId));

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                if (mRequestTypeObject != null) {
                    final MutableDocument mutableDoc = mRequestTypeObject.toMutable();
                    if (TextUtils.isEmpty(requestHierarchy)) {
                        requestHierarchy = mutableDoc.getString("request_type");
                    } else {
                        requestHierarchy = mutableDoc.getString("request_type") + " > " + requestHierarchy;
                    }

                    // A missing parent_request_type_id reads as 0, which ends the loop. The chain
                    // must reach 0 or a missing document, as nothing else stops it.
                    rootParentId = mutableDoc.getLong("parent_request_type_id");
                    parentTypeId = String.valueOf(rootParentId);

                } else {
                    rootParentId = 0L;
                }
            } while (rootParentId != 0L);

        } catch (Exception e) {
            e.printStackTrace();

        }


        return requestHierarchy;

    }

    /**
     * ObservableCreate invokes SelectedRequestTypeOnSubscribe for each subscriber, so no lookup
     * happens before subscription.
     */
    public Observable<RequestType> getSelectedRequestType(String requestTypeId) {
        SelectedRequestTypeOnSubscribe onSubscribe = new SelectedRequestTypeOnSubscribe(requestTypeId);
        return new ObservableCreate<>(onSubscribe);
    }

    /**
     * Synchronous lookup of one request type document by its document id, converted to RequestType
     * through BundleUtils.convertDocument with FAIL_ON_UNKNOWN_PROPERTIES passed as false.
     */
    public RequestType getRequestType(String requestTypeId) {
        Database couchbaseDatabase = CouchDataBaseManager.getInstance().getDatabase();
        String documentType = "requestType";

        Document mRequestTypeObject = couchbaseDatabase.getDocument(AppUtils.getDocumentId(documentType, requestTypeId));

        ObjectMapper mapper = new ObjectMapper();


        RequestType requestTypeModel = BundleUtils.convertDocument(mapper, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, mRequestTypeObject, RequestType.class);


        return requestTypeModel;
    }
}
