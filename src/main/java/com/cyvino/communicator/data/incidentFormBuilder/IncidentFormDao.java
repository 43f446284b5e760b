/*
 * Reads incident form layouts, and the mappings that tie them to incident types, from the shared
 * Couchbase Lite database. An incident type's forms are its primary form followed by the forms
 * linked through IncidentTypeIncidentFormMapping documents, matched on incident_type_id, which is
 * parsed from the type's string id as a long. In getIncidentForms, getIncidentFormMappings emits
 * the id list, IncidentFormLookupFunction resolves each id through getIncidentFormsFromDb, and
 * IncidentFormListObserver forwards the collected layouts. The Observable-returning methods do
 * their queries only when subscribed; the others query directly.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import com.cyvino.communicator.utility.AppUtils;

import core.app.common.features.functions.ListSupplier;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncidentFormDao {
    /**
     * Taken once from CouchDataBaseManager at construction. Every method uses it except
     * getIncidentShortFormLayout, which fetches its own local reference.
     */
    private final Database database;

    public IncidentFormDao() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    /**
     * Loads a whole document by id and converts its map into a layout with the caller's mapper;
     * returns null when no document exists.
     */
    private IncidentFormLayout getIncidentForm(String id, ObjectMapper objectMapper) {
        IncidentFormLayout incidentFormLayout = null;
        Document document = database.getDocument(id);
        if (document != null) {
            Map<String, Object> documentMap = document.toMap();
            incidentFormLayout = objectMapper.convertValue(documentMap, IncidentFormLayout.class);
        }
        return incidentFormLayout;
    }

    /**
     * Builds a type's full layouts synchronously: the primary form first, then one per mapping
     * row, skipping any id whose document is missing. A query error is printed and the layouts
     * gathered so far are returned. A type id that is not a decimal number makes Long.parseLong
     * throw NumberFormatException out of this method.
     */
    private ArrayList<IncidentFormLayout> getIncidentFormIds(IncidentType incidentType) {
        ObjectMapper objectMapper = new ObjectMapper();
        // With unknown properties allowed, documents carrying keys that IncidentFormLayout lacks
        // still convert instead of throwing.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ArrayList<IncidentFormLayout> incidentFormLayouts = new ArrayList<>();
        // The primary id gets the incident_form document-id form through AppUtils.getDocumentId,
        // the same way the mapped ids do in the loop below.
        IncidentFormLayout incidentFormLayout = getIncidentForm(
            AppUtils.getDocumentId("incident_form",
                incidentType.getPrimaryIncidentFormId()), objectMapper
        );

        if (incidentFormLayout != null) incidentFormLayouts.add(incidentFormLayout);

        Query incidentFormMappingsQuery = BundleUtils.whereAndPropertyEquals(0,
            Expression.property("is_deleted"),
            Expression.property("documentType").equalTo(Expression.string(
                IncidentTypeIncidentFormMapping.DOCUMENT_TYPE)).and(Expression.property(
                "incident_type_id").equalTo(Expression.longValue(Long.parseLong(
                incidentType.getId())))), QueryBuilder.select(SelectResult.property(
                "incident_form_id")).from(DataSource.database(database)));

        try {
            ResultSet result = incidentFormMappingsQuery.execute();
            for (Result rs : result) {
                incidentFormLayout = getIncidentForm(AppUtils.getDocumentId(
                    "incident_form", rs.getString("incident_form_id")),
                    objectMapper
                );

                if (incidentFormLayout != null) incidentFormLayouts.add(incidentFormLayout);
            }
        } catch (CouchbaseLiteException exc) {
            exc.printStackTrace();
        }

        return incidentFormLayouts;
    }

    /**
     * Emits exactly one list of form ids and completes, or emits one error if the query fails. The
     * primary form id always comes first, then each mapping's form id in ascending
     * incident_form_order; for a primary of 7 and mappings ordered 12 then 9, the list is 7, 12,
     * 9.
     */
    private Observable<List<String>> getIncidentFormMappings(IncidentType incidentType) {
        return Observable.create(emitter -> {
            ArrayList<String> incidentFormsIds = new ArrayList<>();
            incidentFormsIds.add(incidentType.getPrimaryIncidentFormId());
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


            // If the type id cannot be parsed, the exception is thrown inside Observable.create,
            // which RxJava delivers to the subscriber as onError.
            Expression query = Expression.property("documentType").equalTo(
                Expression.string(IncidentTypeIncidentFormMapping.DOCUMENT_TYPE)).and(
                Expression.property("incident_type_id").equalTo(Expression.longValue(
                    Long.parseLong(incidentType.getId())
                )));

            Query incidentFormMappingsQuery = BundleUtils.whereAndPropertyEquals(0,
                Expression.property("is_deleted"), query, QueryBuilder.select(
                    SelectResult.all()).from(DataSource.database(database))).orderBy(
                Ordering.property("incident_form_order").ascending());

            try {
                ResultSet result = incidentFormMappingsQuery.execute();

                for (Result rs : result) {
                    // With SelectResult.all, Couchbase Lite nests each document's properties under
                    // the database name, so the row dictionary is read by that key.
                    Dictionary dictionary = rs.getDictionary(database.getName());

                    IncidentTypeIncidentFormMapping model = objectMapper.convertValue(
                        dictionary.toMap(), IncidentTypeIncidentFormMapping.class);
                    incidentFormsIds.add(String.valueOf(model.getIncidentFormId()));
                }

                emitter.onNext(incidentFormsIds);
                emitter.onComplete();
            } catch (CouchbaseLiteException exc) {
                emitter.onError(exc);
            }
        });
    }

    /**
     * Finds an incident_form document whose _id.$oid equals the given expression and builds a
     * layout from only the selected columns, not the whole document. Returns the first matching
     * row, or null when nothing matches or the query fails.
     */
    final IncidentFormLayout getIncidentFormsFromDb(Expression idOid) {
        Expression query = Expression.property("documentType").equalTo(Expression.string(
            "incident_form"
        ));

        Query incidentFormQuery = BundleUtils.whereAndPropertyEquals(0,
            Expression.property("is_deleted"), Expression.property(
                "_id.$oid").equalTo(idOid).and(query),
            QueryBuilder.select(SelectResult.property(
                "_id.$oid"),
                SelectResult.property("form_layout_name"),
                SelectResult.property("isFieldCommunicatorAvailable"),
                SelectResult.property("isMandatory"),
                SelectResult.property("isCommunicatorMandatory"),
                SelectResult.property("is_primary")
            ).from(DataSource.database(database)));

        try {
            ResultSet result = incidentFormQuery.execute();

            for (Result rs : result) {
                Id idObj = new Id();
                // Index 0 is the first select result, _id.$oid, so the layout's id is the oid that
                // matched.
                idObj.set$oid(rs.getString(0));

                IncidentFormLayout incidentFormLayout = new IncidentFormLayout();
                incidentFormLayout.setId(idObj);
                incidentFormLayout.setFormLayoutName(rs.getString("form_layout_name"));
                incidentFormLayout.setMandatory(rs.getBoolean("isMandatory"));
                incidentFormLayout.setCommunicatorMandatory(rs.getBoolean("isCommunicatorMandatory"));
                incidentFormLayout.setFieldCommunicatorAvailable(rs.getBoolean("isFieldCommunicatorAvailable"));
                incidentFormLayout.setPrimary(rs.getBoolean("is_primary"));

                return incidentFormLayout;
            }
        } catch (CouchbaseLiteException exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Each form id becomes an Expression.value, which IncidentFormLookupFunction resolves to a layout,
     * dropping ids with no form. The layouts are collected into one list that IncidentFormListObserver
     * passes on. Both subscribing and observing run on the I/O executor.
     */
    public void loadIncidentForms(IncidentType incidentType, ObservableEmitter<List<IncidentFormLayout>> emitter) {
        // Each lookup returns an already-completed source, so flatMap emits layouts in the order
        // of the id list and toList keeps the primary form first.
        Observable<List<String>> incidentFormMappings = getIncidentFormMappings(incidentType);
        incidentFormMappings.flatMapIterable(ListSupplier.INSTANCE)
            .map(Expression::value)
            .flatMap(new IncidentFormLookupFunction(this)).toList()
            .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
            .observeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
            .doOnSubscribe(emitter::setDisposable)
            .subscribe(new IncidentFormListObserver(this, emitter));
    }

    /**
     * For one incident type, maps each mapping's incident form id to its incident_form_order and
     * emits the map once. If a form id appears in two mappings, the later row's order overwrites
     * the earlier one. A query failure is emitted as an error.
     */
    public Observable<HashMap<String, String>> getIncidentFormOrderMappings(String incidentTypeId) {
        return Observable.create(emitter -> {
            ArrayList<String> incidentFormsIds = new ArrayList<>();
            ObjectMapper objectMapper = new ObjectMapper();

            Expression query = Expression.property("documentType").equalTo(Expression.string(
                IncidentTypeIncidentFormMapping.DOCUMENT_TYPE)).and(Expression.property(
                "incident_type_id").equalTo(Expression.longValue(Long.parseLong(incidentTypeId))));

            Query incidentFormMappingsQuery = BundleUtils.whereAndPropertyEquals(0,
                Expression.property("is_deleted"), query, QueryBuilder
                    .select(SelectResult.all()).from(DataSource.database(database)));

            try {
                ResultSet result = incidentFormMappingsQuery.execute();
                HashMap orderMappings = new HashMap<>();

                for (Result rs : result) {
                    Dictionary dictionary = rs.getDictionary(database.getName());

                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    final IncidentTypeIncidentFormMapping model =
                        objectMapper.convertValue(
                            dictionary.toMap(),
                            IncidentTypeIncidentFormMapping.class
                        );

                    orderMappings.put(model.getIncidentFormId(), model.getIncidentFormOrder());
                }

                emitter.onNext(orderMappings);
                emitter.onComplete();
            } catch (CouchbaseLiteException exc) {
                emitter.onError(exc);
            }
        });
    }

    /**
     * Nothing is queried until subscription; each subscriber triggers a fresh loadIncidentForms
     * run with its own emitter.
     */
    public Observable<List<IncidentFormLayout>> getIncidentForms(IncidentType incidentType) {
        return Observable.create(emitter -> loadIncidentForms(incidentType, emitter));
    }

    /**
     * Runs synchronously on the calling thread and converts the first incident_short_form document
     * found; returns null when there is none or the query fails.
     */
    public IncidentShortFormLayout getIncidentShortFormLayout() {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        Expression query = Expression.property("documentType").equalTo(
            Expression.string("incident_short_form"));

        Query incidentShortFormLayoutsQuery = BundleUtils.fromDatabaseWhere(database,
            QueryBuilder.select(SelectResult.all()), query);

        try {
            ResultSet result = incidentShortFormLayoutsQuery.execute();
            for (Result rs : result) {
                Dictionary dictionary = rs.getDictionary(database.getName());

                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                return objectMapper.convertValue(dictionary.toMap(), IncidentShortFormLayout.class);
            }
        } catch (CouchbaseLiteException exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps getIncidentFormIds in a single-entry map keyed by the given type. The work runs on
     * whichever thread subscribes, and query errors never reach the emitter because
     * getIncidentFormIds only prints them.
     */
    public Observable<HashMap<IncidentType, ArrayList<IncidentFormLayout>>>
    getIncidentTypeFormIdMapping(final IncidentType newIncidentType) {
        return Observable.create(new ObservableOnSubscribe<HashMap<IncidentType, ArrayList<IncidentFormLayout>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<IncidentType, ArrayList<IncidentFormLayout>>> emitter) {
                HashMap<IncidentType, ArrayList<IncidentFormLayout>> incidentTypeIncidentForms = new HashMap<>();
                incidentTypeIncidentForms.put(newIncidentType, getIncidentFormIds(newIncidentType));
                emitter.onNext(incidentTypeIncidentForms);
                emitter.onComplete();
            }
        });
    }

    /**
     * Uses formId directly as the document id, unlike the lookups above, which add the
     * incident_form prefix through AppUtils.getDocumentId. When no document exists, the Observable
     * completes without emitting anything.
     */
    public Observable<IncidentFormLayout> getSelectedIncidentForm(final String formId) {
        return Observable.create(incidentFormObservable -> {
            Document document = database.getDocument(formId);
            if (document != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                final IncidentFormLayout incidentFormLayout = BundleUtils.convertDocument(
                    objectMapper, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document,
                    IncidentFormLayout.class);
                incidentFormObservable.onNext(incidentFormLayout);
            }
            incidentFormObservable.onComplete();
        });
    }
}
