/*
 * Turns a JSON select query into typed clause fields. The constructor converts the JSON with
 * JsonConverter, keeps the result as queryMap, then reads each known key through one of the list
 * and map helpers. Each clause gets a has flag that is set only when its key is present. The
 * helpers read queryMap, so they work only after it has been assigned.
 */
package data.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonConverter;
import org.json.JSONObject;

/**
 * Represents a select query
 */
public class SelectQuery {
    public boolean distinct = false;

    public boolean hasSelectResult = false;
    public List<List<Map<String, Object>>> selectResult = new ArrayList<>();

    public boolean hasFrom = false;
    public Map<String, Object> from;

    public boolean hasJoins = false;
    public List<Map<String, Object>> joins = new ArrayList<>();

    public boolean hasWhere = false;
    public List<Map<String, Object>> where = new ArrayList<>();

    public boolean hasGroupBy = false;
    public List<Map<String, Object>> groupBy = new ArrayList<>();

    public boolean hasOrderBy = false;
    public List<List<Map<String, Object>>> orderBy = new ArrayList<>();

    public boolean hasLimit = false;
    public List<List<Map<String, Object>>> limit = new ArrayList<>();

    public Map<String, Object> queryMap;

    /**
     * Each flag is set from key presence alone, so a present but empty clause still sets its flag
     * to true.
     */
    public SelectQuery(JSONObject json) {
        Object object = JsonConverter.convert(json);

        if (object instanceof Map) {
            queryMap = toMap(object);
        }

        if (queryMap.containsKey("selectDistinct")) {
            // The stored value must be a Boolean, or the cast throws ClassCastException.
            distinct = (boolean) queryMap.get("selectDistinct");
        }

        if (queryMap.containsKey("selectResult")) {
            hasSelectResult = true;
            selectResult = getNestedMapLists("selectResult");
        }

        if (queryMap.containsKey("from")) {
            hasFrom = true;
            from = getMap("from");
        }

        if (queryMap.containsKey("joins")) {
            hasJoins = true;
            joins = getMapList("joins");
        }

        if (queryMap.containsKey("where")) {
            hasWhere = true;
            where = getMapList("where");
        }

        if (queryMap.containsKey("groupBy")) {
            hasGroupBy = true;
            // Unlike the other list clauses, groupBy is flattened from a list of lists into a
            // single list of maps.
            groupBy = flattenMapLists("groupBy");
        }

        if (queryMap.containsKey("orderBy")) {
            hasOrderBy = true;
            orderBy = getNestedMapLists("orderBy");
        }

        if (queryMap.containsKey("limit")) {
            hasLimit = true;
            limit = getNestedMapLists("limit");
        }

    }

    /**
     * Expects a list whose elements are all lists, and the casts throw if they are not. Non-Map
     * items are dropped, so [[{a},{b},5],[{c}]] becomes [{a},{b},{c}].
     */
    public final List<Map<String, Object>> flattenMapLists(String key) {
        List<?> lists = (List<?>) queryMap.get(key);

        List<Map<String, Object>> result = new ArrayList<>();

        for (Object list : lists) {
            List<?> innerLists = (List<?>) list;

            for (Object obj : innerLists) {
                if (obj instanceof Map) {
                    Map<?, ?> builder = (Map<?, ?>) obj;

                    result.add(toMap(builder));
                }
            }
        }

        return result;
    }

    /**
     * Expects a list value and skips any element that is not a Map.
     */
    public final List<Map<String, Object>> getMapList(String key) {
        List<?> lists = (List<?>) queryMap.get(key);

        List<Map<String, Object>> result = new ArrayList<>();

        for (Object list : lists) {
            if (list instanceof Map) {
                Map<?, ?> builder = (Map<?, ?>) list;

                result.add(toMap(builder));
            }
        }

        return result;
    }

    /**
     * Returns an empty list when the value is not a list. An inner element that is not a list
     * still adds an empty list, so outer positions are kept: [[{a}], 7] becomes [[{a}], []].
     */
    public final List<List<Map<String, Object>>> getNestedMapLists(String key) {
        List<List<Map<String, Object>>> result = new ArrayList<>();

        Object obj = queryMap.get(key);
        if (obj instanceof List) {
            List<?> lists = (List<?>) obj;
            for (Object innerObj : lists) {
                result.add(toMapList(innerObj));
            }
        }

        return result;
    }

    public final Map<String, Object> getMap(String key) {
        Object obj = queryMap.get(key);

        if (obj instanceof Map) {
            return toMap(obj);
        }

        // A missing or non-Map value yields a fresh empty map rather than null.
        return new HashMap<>();
    }

    public static List<Map<String, Object>> toMapList(Object object) {
        List<Map<String, Object>> resultMaps = new ArrayList<>();

        if (object instanceof List) {
            List<?> list = (List<?>) object;
            for (Object obj : list) {
                if (obj instanceof Map) {
                    resultMaps.add(toMap(obj));
                }
            }
        }

        return resultMaps;
    }

    /**
     * Copies the entries into a new HashMap, so later changes to the result do not affect the
     * source map. Values are placed as they are, not converted. A key that is not a String throws
     * ClassCastException, and input that is not a Map gives an empty map.
     */
    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> resultMap = new HashMap<>();

        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                resultMap.put((String) entry.getKey(), entry.getValue());
            }
        }

        return resultMap;
    }
}
