// Stand-in for Couchbase Lite written for this app: a document being written.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableDocument extends Document {
    /** A new document; a null id gets a generated one. */
    public MutableDocument(String id) {
        super(id, new LinkedHashMap<>(), false);
    }

    MutableDocument(String id, Map<String, Object> data, boolean saved) {
        super(id, data, saved);
    }

    /** Replaces all the properties with a copy of the given map. */
    public MutableDocument setData(Map<String, Object> data) {
        this.data = Values.plainMap(data);
        return this;
    }

    public MutableDocument setValue(String key, Object value) {
        data.put(key, Values.plain(value));
        return this;
    }

    public MutableDocument setString(String key, String value) {
        return setValue(key, value);
    }

    public MutableDocument setInt(String key, int value) {
        return setValue(key, value);
    }
}
