// Stand-in for Couchbase Lite written for this app: how stored values are copied, wrapped,
// compared and ordered.
package com.couchbase.lite;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Values {
    /** A property that is absent, as opposed to one holding null. */
    static final Object MISSING = new Object() {
        @Override
        public String toString() {
            return "MISSING";
        }
    };

    private Values() {}

    /** A deep copy in the stored form: maps, lists, Long, Double, String, Boolean, null. */
    static Object plain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Dictionary) return plain(((Dictionary) v).map);
        if (v instanceof Array) return plain(((Array) v).list);
        if (v instanceof Integer || v instanceof Short || v instanceof Byte || v instanceof BigInteger) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float || v instanceof BigDecimal) return ((Number) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return map;
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) list.add(plain(o));
            return list;
        }
        throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> plainMap(Map<?, ?> map) {
        return map == null ? new LinkedHashMap<>() : (Map<String, Object>) plain(map);
    }

    /** What a getter hands back: maps as Dictionary, lists as Array, MISSING as null. */
    @SuppressWarnings("unchecked")
    static Object wrap(Object v) {
        if (v instanceof Map) return new Dictionary((Map<String, Object>) v);
        if (v instanceof List) return new Array((List<Object>) v);
        return v == MISSING ? null : v;
    }

    /** Follows a dotted path ("a.b.c") into nested maps; MISSING where a step is absent. */
    static Object path(Object v, String[] keys, int from) {
        for (int i = from; i < keys.length; i++) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(keys[i])) return MISSING;
            v = ((Map<?, ?>) v).get(keys[i]);
        }
        return v;
    }

    static String string(Object v) {
        return v instanceof String ? (String) v : null;
    }

    /** A number as a long (fractions rounded), true and false as 1 and 0, anything else 0. */
    static long toLong(Object v) {
        if (v instanceof Double) return Math.round((Double) v);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return 0;
    }

    static double toDouble(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        return toLong(v);
    }

    /** What a getter reads as a boolean: a boolean as it is, a number unless 0, else any value. */
    static boolean getBoolean(Object v) {
        if (v instanceof Boolean || v instanceof Number) return toBoolean(v);
        return v != null && v != MISSING;
    }

    /**
     * Whether a condition holds, as in SQL++: false for missing, null, false, 0 and an empty
     * string, array or dictionary; true for any other value.
     */
    static boolean toBoolean(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) return !((String) v).isEmpty();
        if (v instanceof List) return !((List<?>) v).isEmpty();
        if (v instanceof Map) return !((Map<?, ?>) v).isEmpty();
        return false;
    }

    /** Collation rank: missing < null < booleans < numbers < strings < arrays < dictionaries. */
    private static int rank(Object v) {
        if (v == MISSING) return 0;
        if (v == null) return 1;
        if (v instanceof Boolean) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    /**
     * Orders two values. With boolsAsNumbers (comparisons in a WHERE), true and false compare as
     * 1 and 0, as they do in the library's queries; ordering keeps booleans below numbers.
     */
    static int compare(Object a, Object b, boolean boolsAsNumbers) {
        if (boolsAsNumbers) {
            if (a instanceof Boolean) a = (Boolean) a ? 1L : 0L;
            if (b instanceof Boolean) b = (Boolean) b ? 1L : 0L;
        }
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 2:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 3:
                if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                return ((String) a).compareTo((String) b);
            case 5: {
                Iterator<?> ia = ((List<?>) a).iterator(), ib = ((List<?>) b).iterator();
                while (ia.hasNext() && ib.hasNext()) {
                    int c = compare(ia.next(), ib.next(), boolsAsNumbers);
                    if (c != 0) return c;
                }
                return Boolean.compare(ia.hasNext(), ib.hasNext());
            }
            case 6: {
                Map<?, ?> ma = (Map<?, ?>) a, mb = (Map<?, ?>) b;
                if (ma.size() != mb.size()) return Integer.compare(ma.size(), mb.size());
                List<Object> ka = new ArrayList<>(new TreeSet<>(stringKeys(ma))), kb = new ArrayList<>(new TreeSet<>(stringKeys(mb)));
                int c = compare(ka, kb, false);
                for (int i = 0; c == 0 && i < ka.size(); i++) c = compare(ma.get(ka.get(i)), mb.get(ka.get(i)), boolsAsNumbers);
                return c;
            }
            default:
                return 0;
        }
    }

    private static List<String> stringKeys(Map<?, ?> m) {
        List<String> keys = new ArrayList<>();
        for (Object k : m.keySet()) keys.add(String.valueOf(k));
        return keys;
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
