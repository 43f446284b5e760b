// Stand-in for Couchbase Lite written for this app: a read-only view of a stored map.
package com.couchbase.lite;

import java.util.Map;

public class Dictionary {
    final Map<String, Object> map;

    Dictionary(Map<String, Object> map) {
        this.map = map;
    }

    public String getString(String key) {
        return Values.string(map.get(key));
    }

    public Map<String, Object> toMap() {
        return Values.plainMap(map);
    }
}
