/*
 * Imports incident-type data from five CSV files through BaseCsvDataSource.parseMainTable: first
 * the incident types, then the department, facility, incident form and parent mappings. There are
 * two entry points. getIncidentType reads the files through an Android Context and reports to a
 * callback. getIncidentTypes reads them from a directory path inside an Observable that runs the
 * import when subscribed. After each table is parsed, getCount is called with the same document
 * type, and both entry points end by reporting an empty list.
 */
package com.cyvino.communicator.data.incidentType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of the IncidentTypeDataSource.
 */

public class IncidentTypeCSVDataSource extends BaseCsvDataSource implements IncidentTypeDataSource {

    /**
     * File names are relative. getIncidentTypes joins each one to its directory with "/", while
     * getIncidentType hands the bare name and the Context to parseMainTable.
     */
    private static final String INCIDENT_TYPE_DEPARTMENT_FILE_NAME = "ims_incident_type_department_mapping.csv";
    private static final String INCIDENT_TYPE_FACILITY_FILE_NAME = "ims_incident_type_facility_mapping.csv";
    private static final String INCIDENT_TYPE_PARENT_FILE_NAME = "ims_incident_type_parent_mapping.csv";
    private static final String INCIDENT_TYPE_INCIDENT_FORM_FILE_NAME = "ims_incident_type_incident_form_mapping.csv";
    private static final String INCIDENT_TYPE_FILE_NAME = "ims_incident_type.csv";
    private static final String TAG = "IncidentTypeDataSource";

    /**
     * Runs on the caller's thread and blocks until all five files have been processed. If any
     * parse or count call throws, the exception propagates and onDataLoaded is not called.
     */
    @Override
    public void getIncidentType(Context context, LoadIncidentTypeCallbacks callbacks) {
        // Query expressions are built here but not used by the CSV import
        Expression typeOfIncidentTypeDepartmentMapping = Expression
                .property("documentType")
                .equalTo(Expression.string(IncidentTypeDepartmentMapping.DOCUMENT_TYPE));
        Expression facilityMapping = BundleUtils.combineDocumentType(IncidentTypeFacilityMapping.DOCUMENT_TYPE,
                Expression.property("documentType"), typeOfIncidentTypeDepartmentMapping);
        Expression incidentFormMapping = BundleUtils.combineDocumentType(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE,
                Expression.property("documentType"), facilityMapping);
        Expression parentMapping = incidentFormMapping.or(Expression.property("documentType")
                .equalTo(Expression.string(IncidentTypeParentMapping.DOCUMENT_TYPE)));
        Expression orderBy = Expression.property("incidentType_id");
        // The main table uses the literal document type "incidentType", and the mapping tables use
        // their classes' DOCUMENT_TYPE constants. Each getCount must get the same string as the
        // parse just before it, so adding a table means adding both lines with matching names.
        parseMainTable("incidentType", context, INCIDENT_TYPE_FILE_NAME,
                IncidentType.class);
        getCount("incidentType");
        parseMainTable(IncidentTypeDepartmentMapping.DOCUMENT_TYPE, context, INCIDENT_TYPE_DEPARTMENT_FILE_NAME,
                IncidentTypeDepartmentMapping.class);
        getCount(IncidentTypeDepartmentMapping.DOCUMENT_TYPE);
        parseMainTable(IncidentTypeFacilityMapping.DOCUMENT_TYPE, context, INCIDENT_TYPE_FACILITY_FILE_NAME,
                IncidentTypeFacilityMapping.class);
        getCount(IncidentTypeFacilityMapping.DOCUMENT_TYPE);
        parseMainTable(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE, context, INCIDENT_TYPE_INCIDENT_FORM_FILE_NAME,
                IncidentTypeIncidentFormMapping.class);
        getCount(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE);
        parseMainTable(IncidentTypeParentMapping.DOCUMENT_TYPE, context, INCIDENT_TYPE_PARENT_FILE_NAME,
                IncidentTypeParentMapping.class);
        getCount(IncidentTypeParentMapping.DOCUMENT_TYPE);
        // As getIncidentTypes, the list is empty and only tells that every file was imported.
        callbacks.onDataLoaded(Collections.emptyList());
    }

    /**
     * Nothing is read until subscription, and every new subscription re-imports all five files.
     * ObservableCreate passes an exception thrown inside the lambda to onError, so a failing file
     * ends the stream without emitting a list.
     */
    @Override
    public Observable<List<IncidentType>> getIncidentTypes(final String path, final LoadDataProgressCallbacks callbacks) {
        // ObservableCreate is the class Observable.create builds. The import runs on the
        // subscribing thread unless subscribeOn moves it.
        Observable<List<IncidentType>> observable = new ObservableCreate<>(emitter -> {
            // Query expressions are built here but not used by the CSV import
            Expression typeOfIncidentTypeDepartmentMapping = Expression
                    .property("documentType")
                    .equalTo(Expression.string(IncidentTypeDepartmentMapping.DOCUMENT_TYPE));
            Expression facilityMapping = BundleUtils.combineDocumentType(IncidentTypeFacilityMapping.DOCUMENT_TYPE,
                    Expression.property("documentType"), typeOfIncidentTypeDepartmentMapping);
            Expression incidentFormMapping = BundleUtils.combineDocumentType(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE,
                    Expression.property("documentType"), facilityMapping);
            Expression parentMapping = incidentFormMapping.or(Expression.property("documentType")
                    .equalTo(Expression.string(IncidentTypeParentMapping.DOCUMENT_TYPE)));
            Expression orderBy = Expression.property("incident_type_id");
            // The path is expected without a trailing slash. For example, a path of "/data/import"
            // gives "/data/import/ims_incident_type.csv", while "/data/import/" gives a double
            // slash.
            parseMainTable("incidentType", getReader(path + "/" + INCIDENT_TYPE_FILE_NAME),
                    IncidentType.class);
            getCount("incidentType");
            parseMainTable(IncidentTypeDepartmentMapping.DOCUMENT_TYPE, getReader(path + "/" + INCIDENT_TYPE_DEPARTMENT_FILE_NAME),
                    IncidentTypeDepartmentMapping.class);
            getCount(IncidentTypeDepartmentMapping.DOCUMENT_TYPE);
            parseMainTable(IncidentTypeFacilityMapping.DOCUMENT_TYPE, getReader(path + "/" + INCIDENT_TYPE_FACILITY_FILE_NAME),
                    IncidentTypeFacilityMapping.class);
            getCount(IncidentTypeFacilityMapping.DOCUMENT_TYPE);
            parseMainTable(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE, getReader(path + "/" + INCIDENT_TYPE_INCIDENT_FORM_FILE_NAME),
                    IncidentTypeIncidentFormMapping.class);
            getCount(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE);
            parseMainTable(IncidentTypeParentMapping.DOCUMENT_TYPE, getReader(path + "/" + INCIDENT_TYPE_PARENT_FILE_NAME),
                    IncidentTypeParentMapping.class);
            getCount(IncidentTypeParentMapping.DOCUMENT_TYPE);
            // A subscriber receives exactly one empty list and then completion. The emission only
            // signals that all five tables were imported, and carries no incident types.
            emitter.onNext(Collections.emptyList());
            emitter.onComplete();
        });
        return observable;
    }

    @Override
    public String getIncidentTypesNestedHierarchy(String topLevelId) {
        return null;
    }

    @Override
    public Observable<List<IncidentType>> getIncidentTypesWithDepartmentInfo(int departmentId) {
        return null;
    }
}
