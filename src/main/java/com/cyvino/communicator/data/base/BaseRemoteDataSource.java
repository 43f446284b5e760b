package com.cyvino.communicator.data.base;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the sources that pull one kind of record from the account's server. makeAPIRequest
 * posts {"data": input parameters} to getAPIEndPoint(); a reply with status 200 goes to
 * onSuccessResponse, which stores the records; the observable then emits an empty list (the
 * records are in the database, not in the stream) and completes.
 */
public abstract class BaseRemoteDataSource {

    public LoadDataProgressCallbacks mLoadDataProgressCallbacks;
    /** How many records a paged request ("limit") asks for at a time. */
    public int batchLimit = 1000;

    public String getAPIEndPoint() {
        return null;
    }

    public String getDocumentType() {
        return null;
    }

    public JSONArray getFilterParameters() {
        return null;
    }

    public JSONArray getSortParameters() {
        return null;
    }

    public JSONArray getFieldsParameters() {
        return null;
    }

    public void onSuccessResponse(JSONObject jsonObject) {
    }

    /** The request's parameters: records changed after updatedOn, filtered, sorted, with these fields. */
    public JSONObject getInputParameters(String updatedOn, String criteria) {
        JSONObject input = new JSONObject();
        try {
            input.put("start", 0);
            input.put("updated_on", updatedOn);
            input.put("is_third_party_api", "1");
            input.put("sort", getSortParameters());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return input;
    }

    public <T> Observable<List<T>> makeAPIRequest(String updatedOn, String criteria) {
        return makeAPIRequest(updatedOn, criteria, false);
    }

    /** With withoutParameters, the request carries no body parameters. */
    public <T> Observable<List<T>> makeAPIRequest(String updatedOn, String criteria, boolean withoutParameters) {
        return Observable.create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            JSONObject input = withoutParameters ? null : getInputParameters(updatedOn, criteria);
            if (input != null) {
                if (!input.has("filter") && getFilterParameters() != null) {
                    input.put("filter", getFilterParameters());
                }
                if (!input.has("fields") && getFieldsParameters() != null) {
                    input.put("fields", getFieldsParameters());
                }
                params.put("data", input.toString());
            }
            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, getAPIEndPoint(), params);
            builder.callback = new RequestCallback() {
                @Override
                public void success(JSONObject response) {
                    int statusCode = response.optInt("status_code", response.optInt("statusCode"));
                    if (statusCode != 200) {
                        emitter.tryOnError(new IllegalStateException(response.optString("message", "status " + statusCode)));
                        return;
                    }
                    try {
                        onSuccessResponse(response);
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                        return;
                    }
                    if (mLoadDataProgressCallbacks != null) {
                        mLoadDataProgressCallbacks.onProgress(100);
                    }
                    emitter.onNext(Collections.emptyList());
                    emitter.onComplete();
                }

                @Override
                public void failure(Throwable e, String errorMessage) {
                    emitter.tryOnError(e);
                }
            };
            builder.build().execute();
        });
    }

    /** The selected facility's id, as the server knows it. */
    public String getSelectedFacility() {
        return StringSanitizer.encrypt(Pref.getInstance().getSelectedFacilityID());
    }

    /** {"module_filter": [{"module_id": ...}]} for the selected facility's modules. */
    public JSONObject getModuleFilter() {
        JSONObject moduleFilter = new JSONObject();
        JSONArray modules = new JSONArray();
        try {
            String moduleIds = Pref.getInstance().getSelectedFacilityModuleIds();
            if (moduleIds != null) {
                for (String moduleId : moduleIds.split(",")) {
                    if (!moduleId.trim().isEmpty()) {
                        modules.put(new JSONObject().put("module_id", moduleId.trim()));
                    }
                }
            }
            moduleFilter.put("module_filter", modules);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moduleFilter;
    }

    public Reader getReader(JSONObject jsonObject) {
        return BaseCsvDataSource.getReader(jsonObject);
    }

    /** The array's objects read as models; a missing array gives an empty list. */
    public <E> ArrayList<E> parseJson(JSONArray jsonArray, Class<E> valueType) {
        ArrayList<E> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(mapper.readValue(jsonArray.get(i).toString(), valueType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The reply's "data" read as models. */
    public <E> ArrayList<E> getResultList(JSONObject response, Class<E> valueType) {
        return parseJson(response.optJSONArray("data"), valueType);
    }

    /** The ids a record's field holds: one id, a comma list or a list of ids, decrypted. */
    public static List<String> getIdList(Object value) {
        List<String> ids = new ArrayList<>();
        for (Object item : value instanceof List ? (List<?>) value : value == null ? Collections.emptyList() : Arrays.asList(String.valueOf(value).split(","))) {
            String id = StringSanitizer.decrypt(String.valueOf(item).trim());
            if (!id.isEmpty() && !id.equals("null")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The facilities a fetched record is mapped to: those its facility_id names, else the selected
     * one (the requests ask for the selected facility's records).
     */
    public static List<String> getFacilityIds(Map<String, Object> fields) {
        List<String> ids = getIdList(fields.get("facility_id"));
        if (ids.isEmpty()) {
            ids.add(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
        }
        return ids;
    }

    /** Saves the records and gives their keys. */
    public <E extends BaseDocument> Single<List<String>> insertMainTableData(ArrayList<E> list) {
        return Single.fromCallable(() -> saveDocuments(list));
    }

    public <E extends BaseDocument> Single<List<String>> insertMappingTableData(List<E> list) {
        return Single.fromCallable(() -> saveDocuments(list));
    }

    /** Saves each record under its document id, replacing what was stored; gives their keys. */
    public <E extends BaseDocument> ArrayList<String> saveDocuments(List<E> list) {
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        ObjectMapper mapper = new ObjectMapper();
        ArrayList<String> keys = new ArrayList<>();
        for (E doc : list) {
            try {
                BaseCsvDataSource.save(db, doc, mapper.convertValue(doc, HashMap.class));
                keys.add(doc.getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keys;
    }

    /** Deletes the mapping documents (typeExpression) whose parentProperty is one of the ids. */
    public void deleteMappings(ArrayList<String> ids, Expression typeExpression, Expression parentProperty) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        List<Expression> values = new ArrayList<>();
        for (String id : ids) {
            values.add(Expression.string(id));
            try {
                values.add(Expression.longValue(Long.parseLong(id)));
            } catch (NumberFormatException ignored) {
                // only a numeric id is also stored as a number
            }
        }
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        try {
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id))
                    .from(DataSource.database(db))
                    .where(typeExpression.and(parentProperty.in(values.toArray(new Expression[0]))))
                    .execute()) {
                Document document = db.getDocument(result.getString(0));
                if (document != null) {
                    db.delete(document);
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
