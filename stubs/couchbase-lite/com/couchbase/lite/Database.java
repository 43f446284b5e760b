// Stand-in for Couchbase Lite written for this app: a database is a folder under
// <filesDir>/couchbase/ named after it ('/' written as ':'), holding one JSON file per document.
package com.couchbase.lite;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Database {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final String name;
    private final File dir;
    /**
     * Document id to its properties, in the stored form (see Values.plain); never handed out.
     * Kept in id order, so that queries without ORDER BY give the same order after reopening.
     */
    private final Map<String, Map<String, Object>> docs = new TreeMap<>();
    /** While inBatch runs: each touched id with its properties before the batch (null if absent). */
    private Map<String, Map<String, Object>> batchUndo;
    private boolean deleted;

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("name cannot be empty");
        this.name = name;
        this.dir = new File(config.directory, name.replace('/', ':'));
        if (!dir.isDirectory() && !dir.mkdirs()) throw new CouchbaseLiteException("Cannot create " + dir);
        File[] files = dir.listFiles();
        if (files == null) return;
        try {
            for (File f : files) {
                if (!f.getName().endsWith(".json")) continue;
                String id = URLDecoder.decode(f.getName().substring(0, f.getName().length() - 5), "UTF-8");
                docs.put(id, Values.plainMap(JSON.readValue(f, Map.class)));
            }
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot read " + dir, e);
        }
    }

    public String getName() {
        return name;
    }

    /** The stored document, or null when there is none. */
    public synchronized Document getDocument(String id) {
        open();
        Map<String, Object> data = docs.get(id);
        return data == null ? null : new Document(id, Values.plainMap(data), true);
    }

    public synchronized void save(MutableDocument document) throws CouchbaseLiteException {
        open();
        write(document.id, Values.plainMap(document.data));
        document.saved = true;
    }

    public synchronized void delete(Document document) throws CouchbaseLiteException {
        open();
        if (!document.saved) throw new CouchbaseLiteException("Cannot delete a document that has not been saved");
        write(document.id, null);
    }

    /** Deletes the database with all its documents; this object can't be used afterwards. */
    public synchronized void delete() throws CouchbaseLiteException {
        open();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        if (!dir.delete() && dir.exists()) throw new CouchbaseLiteException("Cannot delete " + dir);
        docs.clear();
        deleted = true;
    }

    /** Runs the work as one unit: if it throws, none of its changes are kept. */
    public synchronized void inBatch(Runnable work) throws CouchbaseLiteException {
        open();
        if (batchUndo != null) {
            work.run();
            return;
        }
        batchUndo = new HashMap<>();
        try {
            work.run();
        } catch (RuntimeException e) {
            for (Map.Entry<String, Map<String, Object>> undo : batchUndo.entrySet()) {
                if (undo.getValue() == null) docs.remove(undo.getKey());
                else docs.put(undo.getKey(), undo.getValue());
            }
            batchUndo = null;
            throw new CouchbaseLiteException("Batch failed; nothing of it is kept", e);
        }
        Map<String, Map<String, Object>> touched = batchUndo;
        batchUndo = null;
        for (String id : touched.keySet()) flush(id);
    }

    /** The stored documents as (id, properties) pairs, for a query to read. */
    synchronized List<Object[]> snapshot() {
        open();
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) rows.add(new Object[]{e.getKey(), e.getValue()});
        return rows;
    }

    private void open() {
        if (deleted) throw new IllegalStateException("Database " + name + " has been deleted");
    }

    private void write(String id, Map<String, Object> data) throws CouchbaseLiteException {
        if (batchUndo != null && !batchUndo.containsKey(id)) batchUndo.put(id, docs.get(id));
        if (data == null) docs.remove(id);
        else docs.put(id, data);
        if (batchUndo == null) flush(id);
    }

    /** Writes one document's file, or removes it when the document is gone. */
    private void flush(String id) throws CouchbaseLiteException {
        try {
            File f = new File(dir, URLEncoder.encode(id, "UTF-8") + ".json");
            Map<String, Object> data = docs.get(id);
            if (data == null) {
                f.delete();
                return;
            }
            File tmp = new File(dir, f.getName() + ".tmp");
            JSON.writeValue(tmp, data);
            if (!tmp.renameTo(f)) throw new IOException("Cannot write " + f);
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot save document " + id, e);
        }
    }
}
