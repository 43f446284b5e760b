/*
 * Reads incident types, and the department and facility mapping documents that link them, from the
 * shared Couchbase Lite database. It returns single objects, strings or RxJava Observables. The
 * list paths run in two stages: a first query gathers allowed incident type ids as query
 * expressions, then a second query over incidentType documents keeps those ids and also tests
 * is_deleted, the ims or communicator flags and the event or daily mode flag. Department lists are
 * fetched one department at a time with concatMap and folded together by IncidentTypeListReducer.
 * The hierarchy lookup walks parent ids one query per level.
 */
package com.cyvino.communicator.data.incidentType;

import android.text.TextUtils;

import com.cyvino.communicator.utility.BundleUtils;
import app.main.core.data.incidents.DepartmentIncidentTypeComparator;
import app.main.core.data.incidents.FacilityIncidentTypeComparator;
import app.main.core.data.incidents.IncidentTypeListReducer;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Join;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IncidentTypeDao {

    /**
     * Captured once in the constructor; only getUniqueIncidentTypeIdsWithoutJoin and
     * getIncidentTypesWithSelectedProperties read these two fields, while the other methods fetch
     * the database from CouchDataBaseManager on each call.
     */
    private Database mDatabase;
    /**
     * Facility id taken from BundleUtils at construction, so a DAO built before the facility
     * selection changes keeps querying the earlier facility's mappings.
     */
    private String mFacilityId;

    public IncidentTypeDao() {
        mDatabase = CouchDataBaseManager.getInstance().getDatabase();
        mFacilityId = BundleUtils.getSelectedFacilityId();
    }

    public IncidentType getIncidentType() {
        return null;
    }

    /**
     * Loads one incidentType document by the id that AppUtils.getDocumentId builds from the type
     * prefix and the given id, then maps it with a new ObjectMapper told not to fail on properties
     * IncidentType does not declare.
     */
    public IncidentType getIncidentType(String incidentTypeId) {
        Document document = CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(AppUtils.getDocumentId("incidentType", incidentTypeId));
        return BundleUtils.convertDocument(new ObjectMapper(),
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, IncidentType.class);
    }

    // Walks up the parent chain and builds a "parent > child" path of incident type names
    public String getIncidentTypeHierarchy(String incidentTypeId) {
        ResultSet result;
        String incidentTypeHierarchy = "";
        long parentIncidentTypeId = 0;
        try {
            do {
                // Each pass queries one type by id and prepends its name, so the path is built
                // leaf first: for id 7 named Fire with parent 3, and id 3 named Safety with parent
                // 0, the first pass gives Fire, the second gives Safety > Fire, and the parent 0
                // ends the loop.
                result = getNestedIncidentType(incidentTypeId);
                if (result != null) {
                    // When no document matches, next() yields null and the resulting exception is
                    // caught below, so the names gathered so far are returned.
                    Result temp = result.next();
                    if (TextUtils.isEmpty(incidentTypeHierarchy)) {
                        incidentTypeHierarchy = temp.getString("incident_type");
                    } else {
                        incidentTypeHierarchy = temp.getString("incident_type") + " > " + incidentTypeHierarchy;
                    }
                    // The parent id is read as a number but queried back as a string, because
                    // getNestedIncidentType compares id with a string expression; a missing parent
                    // reads as 0 and stops the walk.
                    parentIncidentTypeId = temp.getLong("parent_incident_type_id");
                    incidentTypeId = String.valueOf(parentIncidentTypeId);
                }
            } while (parentIncidentTypeId != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return incidentTypeHierarchy;
    }

    /**
     * Emits a single list, sorted with DepartmentIncidentTypeComparator, built from the types
     * mapped to this department and to the selected facility in preferences. Errors are printed
     * and passed on to the subscriber.
     */
    public Observable<List<IncidentType>> getIncidentTypeList(long departmentId) {
        // Each subscription starts a new inner chain: the id query runs first, flatMap turns the
        // id list into a stream of types, toList gathers them, and the sorted list is emitted from
        // the main thread.
        return Observable.create(new ObservableOnSubscribe<List<IncidentType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IncidentType>> emitter) throws Exception {
                // subscribeOn moves the id query, and through flatMap the type query that follows
                // it, onto the app's background executor.
                getUniqueIncidentTypeIds(departmentId)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .flatMap(new Function<List<Expression>, ObservableSource<IncidentType>>() {
                            @Override
                            public ObservableSource<IncidentType> apply(List<Expression> incidentTypeIds) throws Exception {
                                // Delegates to the overload that filters incidentType documents by
                                // these ids; when it emits nothing, toList still produces an empty
                                // list for onSuccess.
                                return getIncidentType(incidentTypeIds);
                            }
                        }).toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSingleObserver<List<IncidentType>>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }

                            @Override
                            public void onSuccess(List<IncidentType> incidentTypes) {
                                // Sorting happens after toList because the per-type emissions from
                                // flatMap carry no ordering of their own.
                                Collections.sort(incidentTypes, DepartmentIncidentTypeComparator.INSTANCE);
                                emitter.onNext(incidentTypes);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    public Observable<IncidentType> getIncidentType(List<Expression> incidentTypeIds) {
        // The login type and event mode are read when this method is called, not when the
        // Observable is subscribed, so a later preference change does not alter an Observable
        // already built.
        String userType = BundleUtils.isUserLoginType("Web") ? "Web" : "Device";
        // An event mode preference of 0 selects the "event_mode" incident types
        boolean isEventMode = Pref.getInstance().getEventMode() == 0;
        return Observable.create(new ObservableOnSubscribe<IncidentType>() {
            @Override
            public void subscribe(ObservableEmitter<IncidentType> emitter) throws CouchbaseLiteException {
                final Database database = CouchDataBaseManager.getInstance().getDatabase();
                Expression imsExpression = Expression.property("ims").equalTo(Expression.intValue(1));
                Expression webAdminExpression = Expression.property("ims").equalTo(Expression.intValue(1));
                // Device logins get the communicator test combined with the ims test through
                // BundleUtils.andPropertyEquals; Web logins get the ims test alone.
                Expression deviceUserExpression = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), webAdminExpression);
                Expression eventModeExpression = Expression.property("event_mode").equalTo(Expression.intValue(1));
                Expression dailyModeExpression = Expression.property("daily_mode").equalTo(Expression.intValue(1));
                Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("incidentType"));
                // The ids arrive as string expressions, so the id property is matched as text
                // inside the IN clause.
                final Expression[] incidentsArray = new Expression[incidentTypeIds.size()];
                incidentTypeIds.toArray(incidentsArray);
                final int isDeleted = 0;
                // The is_deleted value 0 and the document type test go through
                // BundleUtils.andPropertyEquals, then the login-type test, the mode flag and the
                // id list are ANDed on.
                ResultSet result = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(database))
                        .where(BundleUtils.andPropertyEquals(isDeleted, Expression.property("is_deleted"), typeExpression)
                                .and(userType.equals("Web") ? imsExpression : deviceUserExpression)
                                .and(isEventMode ? eventModeExpression : dailyModeExpression)
                                .and(Expression.property("id").in(incidentsArray)))
                        .execute();
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    for (Result incidentTypeInfo : result) {
                        // SelectResult.all() nests each row's properties under the data source
                        // name, which here is the database name, so the map is read from that key.
                        IncidentType incidentType = mapper.convertValue(incidentTypeInfo
                                .getDictionary(database.getName()).toMap(), IncidentType.class);
                        if (emitter != null)
                            emitter.onNext(incidentType);
                    }
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Returns each facility mapping's incident_type_id as a string expression, the form used to
     * match the id property of incidentType documents; a facilityId that is not a number throws
     * NumberFormatException, and a query failure is printed and yields an empty list.
     */
    private ArrayList<Expression> getIncidentTypeIDs(String facilityId) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> idsList = new ArrayList<>();
        Expression typeExpression = Expression.property("documentType").equalTo(Expression.string(IncidentTypeFacilityMapping.DOCUMENT_TYPE));
        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.property("incident_type_id"))
                    .from(DataSource.database(database))
                    .where(typeExpression.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(facilityId)))))
                    .execute();
            if (result != null) {
                for (Result temp : result) {
                    idsList.add(Expression.string(String.valueOf(temp.getLong("incident_type_id"))));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return idsList;
    }

    /**
     * Same query as getIncidentTypeIDs, but keeps the ids as long expressions because the caller
     * matches them against incident_type_id in department mapping documents, which this method
     * reads as a number.
     */
    private ArrayList<Expression> getIncidentTypeIdList(String facilityId) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> idsList = new ArrayList<>();
        Expression typeExpression = Expression.property("documentType").equalTo(Expression.string(IncidentTypeFacilityMapping.DOCUMENT_TYPE));
        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.property("incident_type_id"))
                    .from(DataSource.database(database))
                    .where(typeExpression.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(facilityId)))))
                    .execute();
            if (result != null) {
                for (Result temp : result) {
                    idsList.add(Expression.longValue(temp.getLong("incident_type_id")));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return idsList;
    }

    // Gets all the IncidentType ids by joining the IncidentTypeDepartmentMapping and IncidentTypeFacilityMapping
    private Observable<List<Expression>> getUniqueIncidentTypeIds(long departmentId) {
        return Observable.create((ObservableEmitter<List<Expression>> emitter) -> {
                    ArrayList<Expression> result = new ArrayList<>();
                    // The facility id is kept encrypted in preferences and is decrypted and parsed
                    // here; a parse failure thrown inside create reaches the subscriber through
                    // onError.
                    String selectedFacilityIdStr = Pref.getInstance().getSelectedFacilityID();
                    selectedFacilityIdStr = StringSanitizer.decrypt(selectedFacilityIdStr);
                    long selectedFacilityId = Long.parseLong(selectedFacilityIdStr);
                    try {
                        // Both sides of the join read the same database, so each alias is narrowed
                        // to its own documentType; the aliases are the document type constants
                        // themselves.
                        Expression deptMappingType = Expression.property("documentType")
                                .from(IncidentTypeDepartmentMapping.DOCUMENT_TYPE)
                                .equalTo(Expression.string(IncidentTypeDepartmentMapping.DOCUMENT_TYPE));
                        Expression facilityMappingType = Expression.property("documentType")
                                .from(IncidentTypeFacilityMapping.DOCUMENT_TYPE)
                                .equalTo(Expression.string(IncidentTypeFacilityMapping.DOCUMENT_TYPE));

                        final Database database = CouchDataBaseManager.getInstance().getDatabase();
                        // Keeps the department mapping's incident_type_id for the given department
                        // whenever a facility mapping for the selected facility carries the same
                        // incident_type_id.
                        ResultSet rs = QueryBuilder
                                .select(SelectResult.expression(Expression.property("incident_type_id").from(IncidentTypeDepartmentMapping.DOCUMENT_TYPE)))
                                .from(DataSource.database(database).as(IncidentTypeDepartmentMapping.DOCUMENT_TYPE))
                                .join(Join.join(DataSource.database(database).as(IncidentTypeFacilityMapping.DOCUMENT_TYPE))
                                        .on(Expression.property("incident_type_id")
                                                .from(IncidentTypeDepartmentMapping.DOCUMENT_TYPE)
                                                .equalTo(Expression.property("incident_type_id")
                                                        .from(IncidentTypeFacilityMapping.DOCUMENT_TYPE))))
                                .where(deptMappingType.and(facilityMappingType)
                                        .and(Expression.property("department_id")
                                                .from(IncidentTypeDepartmentMapping.DOCUMENT_TYPE).equalTo(Expression.longValue(departmentId)))
                                        .and(Expression.property("facility_id")
                                                .from(IncidentTypeFacilityMapping.DOCUMENT_TYPE).equalTo(Expression.longValue(selectedFacilityId))))
                                .execute();
                        for (Result r : rs) {
                            // Column 0 is the single selected expression; it becomes a string
                            // expression so the later IN test on the incidentType id property
                            // compares text.
                            long incidentTypeId = r.getLong(0);
                            result.add(Expression.string(String.valueOf(incidentTypeId)));
                        }
                        if (emitter != null) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * Does in two queries what getUniqueIncidentTypeIds does with a join: first the type ids
     * mapped to mFacilityId, then the department mapping rows for departmentId whose
     * incident_type_id is among them and whose is_deleted is 0.
     */
    private Observable<List<Expression>> getUniqueIncidentTypeIdsWithoutJoin(String departmentId) {
        ArrayList<Expression> idsList = new ArrayList<>();
        return Observable.create(emitter -> {
            final Expression deptMappingType = Expression.property("documentType").equalTo(Expression.string(IncidentTypeDepartmentMapping.DOCUMENT_TYPE));
            // These ids come back as long expressions because incident_type_id in mapping
            // documents is compared as a number.
            ArrayList<Expression> selectedFacilityIncidentTypes = getIncidentTypeIdList(mFacilityId);
            final Expression[] incidentsArray = new Expression[selectedFacilityIncidentTypes.size()];
            selectedFacilityIncidentTypes.toArray(incidentsArray);
            try {
                ResultSet result = QueryBuilder
                        .select(SelectResult.property("incident_type_id"))
                        .from(DataSource.database(mDatabase))
                        .where(deptMappingType
                                .and(Expression.property("incident_type_id").in(incidentsArray))
                                .and(Expression.property("department_id").equalTo(Expression.longValue(Long.parseLong(departmentId))))
                                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0))))
                        .execute();
                for (Result temp : result) {
                    idsList.add(Expression.string(String.valueOf(temp.getLong("incident_type_id"))));
                }
                emitter.onNext(idsList);
                emitter.onComplete();
            } catch (CouchbaseLiteException ex) {
                // A query failure here is passed on, and through concatMap it ends the whole
                // department chain built by getIncidentTypesWithDeptMapping.
                emitter.onError(ex);
            }

        });
    }

    /**
     * The load runs on whichever thread subscribes, once per subscription, with that
     * subscription's emitter.
     */
    public Observable<List<IncidentType>> getIncidentTypesOfSelectedFacility(final String facilityId) {
        return Observable.create(emitter -> loadIncidentTypesForFacility(facilityId, emitter));
    }


    /**
     * Builds the id list from the facility's mapping documents, then selects id, incident_type and
     * parent_incident_type_id of matching incidentType documents that have ims 1 and the mode flag
     * chosen by the preference; the login type is not consulted here.
     */
    @SuppressWarnings("unchecked")
    public void loadIncidentTypesForFacility(final String facilityId, final ObservableEmitter emitter) {

        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        final List<IncidentType> incidentTypeList = new ArrayList<>();

        final Expression imsExpression = Expression.property("ims").equalTo(Expression.intValue(1));
        final Expression eventModeExpression = Expression.property("event_mode").equalTo(Expression.intValue(1));
        final Expression dailyModeExpression = Expression.property("daily_mode").equalTo(Expression.intValue(1));
        ArrayList<Expression> incidentTypeIds = getIncidentTypeIDs(facilityId);
        final Expression[] incidentsArray = new Expression[incidentTypeIds.size()];
        incidentTypeIds.toArray(incidentsArray);
        final int eventMode = Pref.getInstance().getEventMode();
        boolean isEventMode = eventMode == 0;
        final Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("incidentType"));
        final int isDeleted = 0;
        From incidentTypeFrom = QueryBuilder
                .select(SelectResult.property("id"), SelectResult.property("incident_type"), SelectResult.property("parent_incident_type_id"))
                .from(DataSource.database(database));
        // BundleUtils.whereAndPropertyEquals receives the is_deleted value 0, the combined type,
        // id, ims and mode tests, and the From clause, and returns the finished query.
        Query incidentTypeQuery = BundleUtils.whereAndPropertyEquals(isDeleted, Expression.property("is_deleted"), typeExpression.and(Expression.property("id").in(incidentsArray)).and(imsExpression).and(isEventMode ? eventModeExpression : dailyModeExpression), incidentTypeFrom);
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Only three properties are selected, so the other IncidentType fields keep their
            // default values after conversion.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for (Result currentResult : incidentTypeQuery.execute()
            ) {
                IncidentType incidentType = mapper.convertValue(currentResult.toMap(), IncidentType.class);
                incidentTypeList.add(incidentType);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // When the query throws, the exception is only printed, and the list, empty in that case,
        // is still sorted and emitted so the subscriber always gets onComplete.
        Collections.sort(incidentTypeList, FacilityIncidentTypeComparator.INSTANCE);
        emitter.onNext(incidentTypeList);
        emitter.onComplete();
    }

    public Observable<List<IncidentType>> getIncidentTypesWithDeptMapping(final List<Department> departments, final int eventMode) {
        // concatMap handles one department at a time in list order, and reduce folds the
        // per-department lists with IncidentTypeListReducer; an empty department list gives no
        // emission, only completion.
        return Observable.fromIterable(departments)
                .concatMap(department -> mapIncidentTypesWithDept(department, eventMode))
                .reduce(IncidentTypeListReducer.INSTANCE)
                .toObservable();
    }

    /**
     * Chains the two-query id lookup for one department into the property query that tags each
     * type with that department.
     */
    private Observable<List<IncidentType>> mapIncidentTypesWithDept(Department department, final int eventMode) {
        return getUniqueIncidentTypeIdsWithoutJoin(department.getId())
                .concatMap(incidentTypeIds -> getIncidentTypesWithSelectedProperties(incidentTypeIds, department, eventMode));
    }

    /**
     * Unlike getIncidentType, this reads the login type at subscribe time, while eventMode comes
     * from the caller instead of preferences, with 0 selecting the event_mode flag.
     */
    private Observable<List<IncidentType>> getIncidentTypesWithSelectedProperties(List<Expression> incidentTypeIds, final Department department, final int eventMode) {
        List<IncidentType> incidentTypeList = new ArrayList<>();
        return Observable.create(emitter -> {
            final String userType = BundleUtils.isUserLoginType("Web") ? "Web" : "Device";
            final boolean isEventMode = eventMode == 0;
            final Expression imsExpression = Expression.property("ims").equalTo(Expression.intValue(1));
            final Expression webAdminExpression = Expression.property("ims").equalTo(Expression.intValue(1));
            final Expression deviceUserExpression = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), webAdminExpression);
            final Expression eventModeExpression = Expression.property("event_mode").equalTo(Expression.intValue(1));
            final Expression dailyModeExpression = Expression.property("daily_mode").equalTo(Expression.intValue(1));
            final Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("incidentType"));
            final Expression[] incidentsArray = new Expression[incidentTypeIds.size()];
            incidentTypeIds.toArray(incidentsArray);
            final int isDeleted = 0;
            ResultSet rs = QueryBuilder
                    .select(SelectResult.property("id"),
                            SelectResult.property("incident_type"),
                            SelectResult.property("parent_incident_type_id"),
                            SelectResult.property("protocol_to_handle"),
                            SelectResult.property("protocol_to_handle_communicator"),
                            SelectResult.property("icon"),
                            SelectResult.property("icon_color"))
                    .from(DataSource.database(mDatabase))
                    .where(BundleUtils.andPropertyEquals(isDeleted, Expression.property("is_deleted"), typeExpression)
                            .and(userType.equals("Web") ? imsExpression : deviceUserExpression)
                            .and(isEventMode ? eventModeExpression : dailyModeExpression)
                            .and(Expression.property("id").in(incidentsArray)))
                    .execute();
            // Columns are read by position, so indexes 0 to 6 must follow the select order above;
            // a missing parent_incident_type_id reads as 0 and is stored as the string 0.
            for (Result incidentType : rs
            ) {
                IncidentType incidentType1 = new IncidentType();
                incidentType1.setId(incidentType.getString(0));
                incidentType1.setIncidentType(incidentType.getString(1));
                incidentType1.setParentIncidentTypeId(String.valueOf(incidentType.getLong(2)));
                incidentType1.setProtocolToHandle(incidentType.getString(3));
                incidentType1.setProtocolToHandleCommunicator(incidentType.getString(4));
                incidentType1.setIcon(incidentType.getString(5));
                incidentType1.setIconColor(incidentType.getString(6));
                // The department id and name go into the model's extra properties through
                // setOther, under the keys department_id and department_name.
                if (department != null) {
                    incidentType1.setOther("department_id", department.getId());
                    incidentType1.setOther("department_name", department.getDepartmentName());
                }
                incidentTypeList.add(incidentType1);
            }
            emitter.onNext(incidentTypeList);
            emitter.onComplete();
        });
    }

    /**
     * Returns the result set for incidentType documents whose id equals the given string, or null
     * when the query throws; the hierarchy walk reads only its first row.
     */
    private ResultSet getNestedIncidentType(String incidentTypeId) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        final Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("incidentType"));
        ResultSet incidentType = null;
        try {
            Query query = QueryBuilder
                    .select(SelectResult.property("id"), SelectResult.property("incident_type"), SelectResult.property("parent_incident_type_id"))
                    .from(DataSource.database(database))
                    .where(typeExpression.and(Expression.property("id").equalTo(Expression.string((incidentTypeId)))));
            incidentType = query.execute();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return incidentType;
    }

}
