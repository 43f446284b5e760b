package com.cyvino.communicator.data.base;

import android.content.Context;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.couchbase.lite.AbstractFunction;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvParser;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the sources that import the downloaded account data (CSV and JSON files) into the local
 * Couchbase Lite database. Each row or array element becomes the document of its model, saved
 * under the model's document id.
 */
public abstract class BaseCsvDataSource {

    /** Reader over a downloaded file, or null when it can't be opened. */
    public Reader getReader(String path) {
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reader over a JSON object's text. */
    public static Reader getReader(JSONObject jsonObject) {
        return new InputStreamReader(new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    public static String convertObjectToJSON(Object object) {
        try {
            return new ObjectMapper().writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The reply's "data" (an array or one object), or else the object itself, read as models of the given class. */
    public static <E> List<E> getModelListFromJSONObject(Class<E> valueType, JSONObject jsonObject) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        Object data = jsonObject.opt("data");
        String json = data == null ? jsonObject.toString() : data.toString();
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, valueType));
    }

    /** Imports a CSV file of the app's files folder. */
    public <E extends BaseDocument> ArrayList<String> parseMainTable(String documentType, Context context, String fileName, Class<E> valueType) {
        return parseMainTable(documentType, getReader(new File(context.getFilesDir(), fileName).getPath()), valueType);
    }

    public <E extends BaseDocument> ArrayList<String> parseMainTable(String documentType, Reader reader, Class<E> valueType) {
        return parseMainTable(reader, valueType, null);
    }

    /**
     * Saves each CSV row (the first line names the columns) as its document and returns the keys
     * of the rows whose document already existed. A failing row is skipped.
     */
    public <E extends BaseDocument> ArrayList<String> parseMainTable(Reader reader, Class<E> valueType, CsvSchema csvSchema) {
        CsvMapper mapper = new CsvMapper();
        mapper.enable(CsvParser.Feature.IGNORE_TRAILING_UNMAPPABLE);
        mapper.enable(JsonGenerator.Feature.IGNORE_UNKNOWN);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        if (csvSchema == null) {
            csvSchema = CsvSchema.emptySchema().withHeader();
        }
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<String> updatedKeys = new ArrayList<>();
        if (reader == null) {
            return updatedKeys;
        }
        try (Reader in = reader;
             MappingIterator<E> it = mapper.readerFor(valueType).with(csvSchema).readValues(in)) {
            while (it.hasNextValue()) {
                try {
                    E doc = it.nextValue();
                    if (save(db, doc, new ObjectMapper().convertValue(doc, HashMap.class))) {
                        updatedKeys.add(doc.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return updatedKeys;
    }

    /** Saves a document under the model's id; true when it replaced one that existed. */
    static boolean save(Database db, BaseDocument doc, Map<String, Object> data) throws CouchbaseLiteException {
        Document existing = db.getDocument(doc.getDocumentId());
        MutableDocument document = existing != null ? existing.toMutable() : new MutableDocument(doc.getDocumentId());
        document.setData(data);
        db.save(document);
        return existing != null;
    }

    /** Imports a JSON file of the app's files folder. */
    public <E extends BaseDocument> void parseJson(String documentType, Context context, Class<E> valueType, String fileName) {
        parseJson(getReader(new File(context.getFilesDir(), fileName).getPath()), valueType);
    }

    /**
     * Moves to the next element of a JSON array: false at the array's end, and false too at the end
     * of the input, where a cut or empty file leaves no END_ARRAY.
     */
    protected static boolean hasMoreElements(JsonParser parser) throws IOException {
        JsonToken token = parser.nextToken();
        return token != null && token != JsonToken.END_ARRAY;
    }

    /** Saves each element of a JSON array as its document. */
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> valueType) {
        if (reader == null) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        try (JsonParser parser = mapper.getFactory().createParser(reader)) {
            if (parser.nextToken() != JsonToken.START_ARRAY) {
                return;
            }
            while (parser.nextToken() == JsonToken.START_OBJECT) {
                try {
                    E doc = mapper.readValue(parser, valueType);
                    save(db, doc, mapper.convertValue(doc, HashMap.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the documents of a type by those of a JSON file. */
    public <E extends BaseDocument> void deleteInsertJsonData(String documentType, Reader reader, Class<E> valueType) {
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        try {
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id))
                    .from(DataSource.database(db))
                    .where(Expression.property("documentType").equalTo(Expression.string(documentType)))
                    .execute()) {
                Document document = db.getDocument(result.getString(0));
                if (document != null) {
                    db.delete(document);
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        parseJson(reader, valueType);
    }

    /** Number of stored documents of a type. */
    public int getCount(String documentType) {
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        try {
            Result result = QueryBuilder.select(SelectResult.expression(AbstractFunction.count(Expression.string("*"))))
                    .from(DataSource.database(db))
                    .where(Expression.property("documentType").equalTo(Expression.string(documentType)))
                    .execute().next();
            return result == null ? 0 : result.getInt(0);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
