// Stand-in for the account's server (README, "Server stand-in").
package accountserver;

import com.cyvino.communicator.utility.StringSanitizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stands in for the account's server: its data, kept in memory as documents per type (the
 * app's documentType names), loaded from the data file and grown by what the app posts. Ids are
 * kept plain; replies encrypt them with the app's own StringSanitizer.
 *
 * A query takes the parameters the app sends and applies them generically: facility_filter and
 * the other *_filter lists inside "filter", columnFilter, plain top-level keys naming a field of
 * the documents, the last-updated keys, last_fetched_id, sort, start/limit and fields.
 */
public class Store {

    /** Keys that steer a query rather than naming a field to match. */
    private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("start", "limit", "sort", "fields",
            "filter", "columnFilter", "updated_on", "last_updated_on", "last_msg_delivered_date", "last_fetched_id"));
    private static final List<String> SINCE_KEYS = Arrays.asList("updated_on", "last_updated_on", "last_msg_delivered_date");

    private final Map<String, List<Map<String, Object>>> documents = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            documents.put(entry.getKey(), new ArrayList<>((List<Map<String, Object>>) entry.getValue()));
        }
    }

    synchronized List<Map<String, Object>> all(String type) {
        return new ArrayList<>(documents.computeIfAbsent(type, t -> new ArrayList<>()));
    }

    /** The documents of a type that the parameters select, sorted and paged; total_records first. */
    @SuppressWarnings("unchecked")
    synchronized Object[] query(String type, Map<String, Object> params) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> doc : all(type)) {
            if (matches(doc, params)) {
                found.add(doc);
            }
        }
        if (params.get("sort") instanceof List) {
            List<Map<String, Object>> sort = new ArrayList<>((List<Map<String, Object>>) params.get("sort"));
            java.util.Collections.reverse(sort);
            for (Map<String, Object> key : sort) {
                String column = String.valueOf(key.get("colId"));
                boolean desc = "desc".equalsIgnoreCase(String.valueOf(key.get("sort")));
                found.sort((a, b) -> (desc ? -1 : 1) * compare(a.get(column), b.get(column)));
            }
        }
        int total = found.size();
        int start = Math.min(toInt(params.get("start"), 0), total);
        int limit = toInt(params.get("limit"), total);
        List<Map<String, Object>> page = new ArrayList<>(found.subList(start, Math.min(total, start + Math.max(limit, 0))));
        if (params.get("fields") instanceof List && !((List<?>) params.get("fields")).isEmpty()) {
            Set<String> names = new HashSet<>(Arrays.asList("id", "_id", idField(type)));
            for (Object field : (List<Object>) params.get("fields")) {
                names.add(field instanceof Map ? String.valueOf(((Map<String, Object>) field).get("name")) : String.valueOf(field));
            }
            for (int i = 0; i < page.size(); i++) {
                Map<String, Object> projected = new LinkedHashMap<>(page.get(i));
                projected.keySet().retainAll(names);
                page.set(i, projected);
            }
        }
        return new Object[]{total, page};
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> doc, Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            if (key.equals("filter") && value instanceof List) {
                for (Object group : (List<Object>) value) {
                    if (group instanceof Map && !matchesFilterGroup(doc, (Map<String, Object>) group)) {
                        return false;
                    }
                }
            } else if (key.equals("columnFilter") && value instanceof Map) {
                for (Map.Entry<String, Object> column : ((Map<String, Object>) value).entrySet()) {
                    Object values = column.getValue() instanceof Map ? ((Map<String, Object>) column.getValue()).get("values") : column.getValue();
                    if (doc.containsKey(column.getKey()) && !matchesValue(doc.get(column.getKey()),
                            Arrays.asList(String.valueOf(values).split(",")))) {
                        return false;
                    }
                }
            } else if (SINCE_KEYS.contains(key)) {
                Object stamp = firstOf(doc, "updated_on", "hr_created_on", "created_on");
                if (!isEmpty(value) && stamp != null && String.valueOf(stamp).compareTo(String.valueOf(value)) <= 0) {
                    return false;
                }
            } else if (key.equals("last_fetched_id")) {
                if (!isEmpty(value) && compare(firstOf(doc, "_id", "id"), plain(value)) <= 0) {
                    return false;
                }
            } else if (!CONTROL.contains(key) && !isEmpty(value)) {
                Object field = key.equals("_id") ? firstOf(doc, "_id", "id") : doc.get(key);
                if ((doc.containsKey(key) || key.equals("_id")) && !matchesValue(field,
                        value instanceof Collection ? (Collection<Object>) value : Arrays.asList(value))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** {"facility_filter":[{"facility_id":1},…], "status_filter":[…]}: each list needs one match. */
    @SuppressWarnings("unchecked")
    private static boolean matchesFilterGroup(Map<String, Object> doc, Map<String, Object> group) {
        for (Object criteria : group.values()) {
            if (!(criteria instanceof List) || ((List<?>) criteria).isEmpty()) {
                continue;
            }
            boolean any = false;
            for (Object criterion : (List<Object>) criteria) {
                boolean all = true;
                if (criterion instanceof Map) {
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) criterion).entrySet()) {
                        if (doc.containsKey(field.getKey()) && !matchesValue(doc.get(field.getKey()), Arrays.asList(field.getValue()))) {
                            all = false;
                        }
                    }
                }
                any |= all;
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** A field matches when it, or one of its elements (a list, or a comma list), is among the values. */
    @SuppressWarnings("unchecked")
    private static boolean matchesValue(Object field, Collection<Object> values) {
        Set<String> wanted = new HashSet<>();
        for (Object value : values) {
            wanted.add(plain(value));
        }
        List<Object> have = new ArrayList<>();
        if (field instanceof Collection) {
            for (Object item : (Collection<Object>) field) {
                have.add(item instanceof Map ? firstOf((Map<String, Object>) item, "id", "_id") : item);
            }
        } else if (field instanceof String && ((String) field).contains(",")) {
            have.addAll(Arrays.asList(((String) field).split(",")));
        } else {
            have.add(field);
        }
        for (Object item : have) {
            if (wanted.contains(plain(item))) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the stored document that the posted one replaces, or null for a new one. */
    synchronized Map<String, Object> find(String type, Map<String, Object> body) {
        String id = plain(firstOf(decryptIds(body), "_id", idField(type)));
        for (Map<String, Object> existing : documents.computeIfAbsent(type, t -> new ArrayList<>())) {
            if (!id.isEmpty() && id.equals(plain(firstOf(existing, "_id", idField(type))))) {
                return new LinkedHashMap<>(existing);
            }
        }
        return null;
    }

    /** Adds or replaces a document under its id; a new one gets the next id. Returns the stored copy. */
    synchronized Map<String, Object> save(String type, Map<String, Object> body, boolean[] created) {
        String idField = idField(type);
        Map<String, Object> doc = decryptIds(body);
        String id = plain(firstOf(doc, "_id", idField));
        List<Map<String, Object>> list = documents.computeIfAbsent(type, t -> new ArrayList<>());
        Map<String, Object> old = null;
        for (Map<String, Object> existing : list) {
            if (!id.isEmpty() && id.equals(plain(firstOf(existing, "_id", idField)))) {
                old = existing;
            }
        }
        created[0] = old == null;
        if (old == null) {
            if (id.isEmpty()) {
                long next = 1;
                for (Map<String, Object> existing : list) {
                    try {
                        next = Math.max(next, Long.parseLong(plain(firstOf(existing, "_id", idField))) + 1);
                    } catch (NumberFormatException ignored) {
                        // ids that are not numbers do not count
                    }
                }
                id = String.valueOf(next);
            }
            doc.putIfAbsent("created_on", now());
            list.add(doc);
        } else {
            old.putAll(doc);
            doc = old;
        }
        doc.put(idField, id);
        if (!idField.equals("id")) {
            doc.put("_id", id);
        }
        doc.put("updated_on", now());
        return doc;
    }

    /** The field that holds a document's id: incident_id, request_id, associated_person_id, _id or id. */
    static String idField(String type) {
        switch (type) {
            case "incidentDetails":
                return "incident_id";
            case "requestDetails":
                return "request_id";
            case "associatedPersonDetails":
                return "associated_person_id";
            case "incidentAssociatedPersonMapping":
                return "incident_associated_person_id";
            case "task247Details":
            case "taskEventDetails":
            case "eventDetails":
            case "user":
                return "_id";
            default:
                return "id";
        }
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A copy whose ids (id and _id, at any depth) hold text encrypted as the app expects. */
    @SuppressWarnings("unchecked")
    static Object encryptIds(Object value) {
        return convertIds(value, true);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> decryptIds(Map<String, Object> value) {
        return (Map<String, Object>) convertIds(value, false);
    }

    @SuppressWarnings("unchecked")
    private static Object convertIds(Object value, boolean encrypt) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                String key = entry.getKey();
                Object item = entry.getValue();
                // Replies encrypt a document's own id; what the app posts has every id decrypted.
                boolean isId = key.equals("id") || key.equals("_id") || (!encrypt && key.endsWith("_id"));
                if (key.equals("linked_to")) {
                    // An incident's links name the linked incidents by their plain ids, as the app reads them.
                    copy.put(key, item);
                } else if (isId && item instanceof String) {
                    copy.put(key, encrypt ? StringSanitizer.encrypt((String) item) : StringSanitizer.decrypt((String) item));
                } else if (isId && item instanceof Map && ((Map<String, Object>) item).containsKey("$oid")) {
                    copy.put(key, encrypt ? convertIds(item, true) : StringSanitizer.decrypt(String.valueOf(((Map<String, Object>) item).get("$oid"))));
                } else {
                    copy.put(key, convertIds(item, encrypt));
                }
            }
            if (encrypt && copy.containsKey("$oid") && copy.get("$oid") instanceof String) {
                copy.put("$oid", StringSanitizer.encrypt((String) copy.get("$oid")));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(convertIds(item, encrypt));
            }
            return copy;
        }
        return value;
    }

    static String plain(Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).containsKey("$oid")) {
            value = ((Map<?, ?>) value).get("$oid");
        }
        return value == null ? "" : StringSanitizer.decrypt(String.valueOf(value)).trim();
    }

    static Object firstOf(Map<String, Object> doc, String... keys) {
        for (String key : keys) {
            if (doc.get(key) != null && !"".equals(doc.get(key))) {
                return doc.get(key);
            }
        }
        return null;
    }

    private static boolean isEmpty(Object value) {
        return value == null || "".equals(value) || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    /** Numbers by value, the rest as plain text. */
    private static int compare(Object a, Object b) {
        String x = plain(a);
        String y = plain(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    private static int toInt(Object value, int fallback) {
        try {
            return value == null || "".equals(value) ? fallback : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
