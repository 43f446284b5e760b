// Stand-in for Couchbase Lite written for this app: a read-only view of a stored list; iterating
// it gives maps as Dictionary and lists as Array.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array implements Iterable<Object> {
    final List<Object> list;

    Array(List<Object> list) {
        this.list = list;
    }

    public int count() {
        return list.size();
    }

    @SuppressWarnings("unchecked")
    public List<Object> toList() {
        return (List<Object>) Values.plain(list);
    }

    @Override
    public Iterator<Object> iterator() {
        List<Object> wrapped = new ArrayList<>();
        for (Object o : list) wrapped.add(Values.wrap(o));
        return wrapped.iterator();
    }
}
