// Stand-in for Couchbase Lite written for this app: one row of a query's results, read by
// column index or by column name.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Result {
    private final List<String> names;
    private final List<Object> values;

    Result(List<String> names, List<Object> values) {
        this.names = names;
        this.values = values;
    }

    /** The value of a column; an index past the columns throws. */
    private Object at(int index) {
        return values.get(index);
    }

    /** The value of the first column of that name; MISSING for a name not selected. */
    private Object at(String key) {
        int index = names.indexOf(key);
        return index < 0 ? Values.MISSING : values.get(index);
    }

    public Object getValue(int index) {
        return Values.wrap(at(index));
    }

    public Object getValue(String key) {
        return Values.wrap(at(key));
    }

    /** The string in the column; null when it holds anything else. */
    public String getString(int index) {
        return Values.string(at(index));
    }

    public String getString(String key) {
        return Values.string(at(key));
    }

    /** The number in the column as a long; 0 when it holds no number. */
    public long getLong(int index) {
        return Values.toLong(at(index));
    }

    public long getLong(String key) {
        return Values.toLong(at(key));
    }

    public int getInt(int index) {
        return (int) Values.toLong(at(index));
    }

    public int getInt(String key) {
        return (int) Values.toLong(at(key));
    }

    public boolean getBoolean(String key) {
        return Values.getBoolean(at(key));
    }

    public Array getArray(int index) {
        Object v = at(index);
        return v instanceof List ? (Array) Values.wrap(v) : null;
    }

    public Dictionary getDictionary(String key) {
        Object v = at(key);
        return v instanceof Map ? (Dictionary) Values.wrap(v) : null;
    }

    /** The columns by name, missing ones left out. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < names.size(); i++) {
            if (values.get(i) != Values.MISSING) map.put(names.get(i), Values.plain(values.get(i)));
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Result) || ((Result) o).values.size() != values.size()) return false;
        for (int i = 0; i < values.size(); i++) {
            if (Values.compare(values.get(i), ((Result) o).values.get(i), false) != 0) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return values.size();
    }
}
