// Stand-in for Couchbase Lite written for this app: a stored document, read-only.
package com.couchbase.lite;

import java.util.Map;
import java.util.UUID;

public class Document {
    final String id;
    Map<String, Object> data;
    /** Whether the document has been saved to (or read from) a database. */
    boolean saved;

    Document(String id, Map<String, Object> data, boolean saved) {
        this.id = id != null ? id : UUID.randomUUID().toString();
        this.data = data;
        this.saved = saved;
    }

    public String getId() {
        return id;
    }

    public String getString(String key) {
        return Values.string(data.get(key));
    }

    public int getInt(String key) {
        return (int) Values.toLong(data.get(key));
    }

    /** The number under the key as a long; 0 when it holds no number. */
    public long getLong(String key) {
        return Values.toLong(data.get(key));
    }

    public Map<String, Object> toMap() {
        return Values.plainMap(data);
    }

    public MutableDocument toMutable() {
        return new MutableDocument(id, Values.plainMap(data), saved);
    }
}
