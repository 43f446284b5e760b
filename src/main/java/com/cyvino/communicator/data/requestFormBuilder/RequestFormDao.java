/*
 * Reads request-form layouts from the local Couchbase Lite database. loadRequestForms looks up a
 * requestType document, builds a list of form ids (the primary one first, then the ids from its
 * mappings that are not deleted), and queries one layout per id. It gathers the found layouts into
 * a single list and pushes that list to the caller's emitter. getSelectedRequestForm instead loads
 * one document directly by its id and converts the whole document. The database handle is fetched
 * once, when the object is built, and every query uses it.
 */
package com.cyvino.communicator.data.requestFormBuilder;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.formBuilder.models.Id;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeRequestFormMapping;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestFormDao {

    /**
     * Fetched from the CouchDataBaseManager singleton when the object is built, then used by every
     * query and document read in this class.
     */
    private final Database database;

    public RequestFormDao() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    /**
     * Emits exactly one list and then completes, or emits an error if the query fails. Any
     * exception thrown inside the create lambda, such as a NumberFormatException from
     * Long.parseLong on a non-numeric type id, is delivered as onError.
     */
    private Observable<List<String>> getRequestFormMapping(RequestType requestType) {
        return Observable.create(emitter -> {
            // The primary form comes first, followed by the forms mapped to the request type
            List<String> requestFormIds = new ArrayList<>();
            // The primary id is added without checks, and the list is not de-duplicated. If a
            // mapping row also names the primary form, that id appears twice and its layout is
            // loaded twice.
            requestFormIds.add(requestType.getPrimaryRequestFormId());
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The query matches mapping documents for this request type, compared as a long, whose
            // is_deleted is 0, and selects only their request_form_id.
            Expression restrictCriteria = Expression.property("documentType")
                    .equalTo(Expression.string(RequestTypeRequestFormMapping.DOCUMENT_TYPE));
            From from = QueryBuilder.select(SelectResult.property("request_form_id"))
                    .from(DataSource.database(database));
            Expression mappingCriteria = restrictCriteria.and(Expression.property("request_type_id")
                    .equalTo(Expression.longValue(Long.parseLong(requestType.getId()))));
            Query query = from.where(mappingCriteria
                    .and(Expression.property("is_deleted").equalTo(Expression.intValue(0))));
            try {
                ResultSet resultSet = query.execute();
                for (Result result : resultSet) {
                    // If getString returns null, String.valueOf turns it into the text "null",
                    // which is then looked up like any other id.
                    requestFormIds.add(String.valueOf(result.getString("request_form_id")));
                }
                emitter.onNext(requestFormIds);
                emitter.onComplete();
            } catch (CouchbaseLiteException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Looks up one layout whose _id.$oid equals the given expression, with documentType
     * "request_form" and is_deleted 0. Only the first matching row is mapped. It returns null when
     * no row matches or when the query throws, and in the second case it also prints the stack
     * trace.
     */
    private RequestFormLayout getRequestFormsFromDb(Expression requestId) {
        Expression restrictCriteria = Expression.property("documentType")
                .equalTo(Expression.string("request_form"));
        Expression propertyId = Expression.property("_id.$oid")
                .equalTo(requestId);
        From from = QueryBuilder.select(
                SelectResult.property("_id.$oid"),
                SelectResult.property("form_layout_name"),
                SelectResult.property("isFieldCommunicatorAvailable"),
                SelectResult.property("isMandatory"),
                SelectResult.property("isCommunicatorMandatory"),
                SelectResult.property("isElementOrGridSectionAvailable"),
                SelectResult.property("isCommunicatorElementOrGridSectionAvailable"),
                SelectResult.property("is_primary"))
                .from(DataSource.database(database));
        Query query = from.where(propertyId.and(restrictCriteria)
                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0))));
        try {
            ResultSet resultSet = query.execute();
            Iterator<Result> iterator = resultSet.iterator();
            if (iterator.hasNext()) {
                Result result = iterator.next();
                Id id = new Id();
                // Index 0 is the first select column, which is _id.$oid.
                id.set$oid(result.getString(0));
                RequestFormLayout requestFormLayout = new RequestFormLayout();
                requestFormLayout.setId(id);
                requestFormLayout.setFormLayoutName(result.getString("form_layout_name"));
                requestFormLayout.setPrimary(result.getBoolean("is_primary"));
                requestFormLayout.setFieldCommunicatorAvailable(result.getBoolean("isFieldCommunicatorAvailable"));
                requestFormLayout.setMandatory(result.getBoolean("isMandatory"));
                requestFormLayout.setCommunicatorMandatory(result.getBoolean("isCommunicatorMandatory"));
                requestFormLayout.setElementOrGridSectionAvailable(result.getBoolean("isElementOrGridSectionAvailable"));
                requestFormLayout.setCommunicatorElementOrGridSectionAvailable(result.getBoolean("isCommunicatorElementOrGridSectionAvailable"));

                return requestFormLayout;
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a freshly built, unpopulated RequestType when no document matches or when the query
     * fails. That value is still passed on to getRequestFormMapping. Unlike the other queries
     * here, this one does not filter on is_deleted.
     */
    private RequestType getRequestType(String id) {
        RequestType requestType = new RequestType();
        Expression restrictCriteria = Expression.property("documentType")
                .equalTo(Expression.string("requestType"));
        Query query = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database))
                .where(restrictCriteria.and(Expression.property("id")
                        .equalTo(Expression.string(id))));
        try {
            ResultSet resultSet = query.execute();
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Iterator<Result> iterator = resultSet.iterator();
            if (iterator.hasNext()) {
                Result result = iterator.next();
                // With SelectResult.all(), each row holds a single dictionary keyed by the
                // database name, and the document's properties sit inside it.
                Map<String, Object> map = result.getDictionary(database.getName()).toMap();
                requestType = objectMapper.convertValue(map, RequestType.class);
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return requestType;
    }

    /**
     * The query runs synchronously when this method is called, inside the flatMap of
     * loadRequestForms. An id that has no matching form gives an empty source.
     */
    public ObservableSource getRequestFormLayout(Expression requestId) {
        RequestFormLayout loadedForm = getRequestFormsFromDb(requestId);
        if (loadedForm != null) {
            return Observable.just(loadedForm);
        } else {
            // A missing form emits nothing, so it is left out of the list
            return Observable.empty();
        }
    }

    /**
     * getRequestType runs at once on the calling thread, before subscribeOn takes effect; the rest
     * runs on the io executor. Each inner source is synchronous, so flatMap keeps the order of the
     * ids. For example, primary "A" with mappings "B" and "C", where "C" is not found, emits [A,
     * B] and then completes.
     */
    public void loadRequestForms(String sectionId, ObservableEmitter emitter) {
        getRequestFormMapping(getRequestType(sectionId))
                .flatMapIterable(requestFormIds -> requestFormIds)
                .map(Expression::value)
                .flatMap(RequestFormDao.this::getRequestFormLayout)
                .toList()
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .subscribe(new DisposableSingleObserver<List<RequestFormLayout>>() {
                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onSuccess(List<RequestFormLayout> requestFormLayouts) {
                        emitter.onNext(requestFormLayouts);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * The id is matched against the id of a requestType document.
     */
    public Observable<List<RequestFormLayout>> getRequestFormsList(String requestId) {
        // Each subscription runs its own lookup. The requestId is passed to loadRequestForms as
        // its sectionId.
        return Observable.create(emitter -> loadRequestForms(requestId, emitter));
    }

    /**
     * getDocument returns null for an unknown id, so the observable then completes without
     * emitting anything. A conversion failure thrown by convertValue reaches the subscriber as
     * onError.
     */
    public Observable<RequestFormLayout> getSelectedRequestForm(String formId) {
        return Observable.create(emitter -> {
            Document document = database.getDocument(formId);
            if (document != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                RequestFormLayout requestFormLayout = objectMapper.convertValue(document.toMap(),
                        RequestFormLayout.class);
                emitter.onNext(requestFormLayout);
            }
            emitter.onComplete();
        });
    }

}
