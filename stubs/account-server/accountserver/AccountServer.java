// Stand-in for the account's server (README, "Server stand-in").
package accountserver;

import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the account's server: the HTTP API the app calls, on 127.0.0.1. Lists come from
 * the store, filtered as the app asks; what the app posts is kept and served back; the data zips
 * are built from the store; uploads are written to a folder. Sign-in is a plain stand-in that
 * accepts the accounts of the data file and refuses others.
 *
 * Start: {@code mvn -q compile exec:java@account-server} (arguments, all optional:
 * port, data file, uploads folder; defaults 8099, stubs/account-server/account-data.json,
 * target/account-server/uploads).
 */
public class AccountServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** Paths answered with a filtered list of one document type. */
    private static final Map<String, String> LISTS = new LinkedHashMap<>();
    /** Paths that store the posted document: type, the body field keying it (or "") and whether data is an array. */
    private static final Map<String, String[]> SAVES = new LinkedHashMap<>();

    static {
        String[] lists = {
                "/communicator/get", "communicator", "/communicatorMessageTemplate", "communicatorMessageTemplate",
                "/department", "department", "/documentType", "accountDocumentType", "/eventCategory", "eventCategory",
                "/eventType", "eventType", "/guestType", "guestType", "/incidentType", "incidentType",
                "/location", "location", "/noteTemplate", "noteTemplate", "/notepadType", "notepadType",
                "/priority", "priority", "/reportedVia", "reportedVia", "/requestType", "requestType",
                "/resolution", "resolution", "/section", "section", "/Teams", "team", "/Users", "user",
                "/event", "eventDetails", "/eventMarker", "eventMarker",
                "/accountLinkedEventMarker", "accountLinkedEventMarker",
                "/AccountLinkedEventMarker/getEventMarkers", "accountLinkedEventMarker",
                "/eventForm", "event_form", "/formlayout", "incident_form", "/ShortFormLayout", "incident_short_form",
                "/AccountListChoiceSettings/getData", "ListChoiceSetting", "/facility/getFacilityWithModules", "facility",
                "/getImsDashboardWeatherData", "weather", "/task/get247Task", "task247Details",
                "/event/getEventTask", "taskEventDetails", "/Incident", "incidentDetails", "/Request", "requestDetails",
                "/GroupMessage/getGroupData", "groupChatInfo", "/GroupMessage/getLatestGroupData", "groupChatInfo",
                "/GroupMessage/getUndeliveredGroupMessages", "groupMessage", "/getChatMessages", "chatMessage", "/Feedback", "feedback",
                "/Ims/IncidentHistory", "incidentHistory"};
        for (int i = 0; i < lists.length; i += 2) {
            LISTS.put(lists[i].toLowerCase(), lists[i + 1]);
        }
        SAVES.put("/task/save247task", new String[]{"task247Details", "", "array"});
        SAVES.put("/task/update247task", new String[]{"task247Details", "", "array"});
        SAVES.put("/event/saveeventtask", new String[]{"taskEventDetails", "", "array"});
        SAVES.put("/event/updateeventtask", new String[]{"taskEventDetails", "", "array"});
        SAVES.put("/communicator/updatetoken", new String[]{"deviceToken", "udid", ""});
        SAVES.put("/update_required_data_for_new_version", new String[]{"appVersionReport", "udid", ""});
    }

    private static final String ACCOUNT_ZIP = "/customer/datadownload/accountdatadownload/generateaccountzipfolder";
    private static final String TASK_ZIP = "/customer/datadownload/taskdatadownload/generatetaskzipfolder";

    private final Store store;
    private final DataZip zips;
    private final List<Map<String, Object>> accounts;
    private final Path uploads;
    /** Signed-in sessions by their jwt_token: the account and the device it registered. */
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    AccountServer(Path dataFile, Path uploads) throws IOException {
        Map<String, Object> data = JSON.readValue(dataFile.toFile(), new TypeReference<Map<String, Object>>() { });
        this.accounts = (List<Map<String, Object>>) data.get("accounts");
        this.store = new Store((Map<String, Object>) data.get("documents"));
        this.zips = new DataZip(dataFile.resolveSibling("zip-files.txt"));
        this.uploads = uploads;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/account-server/account-data.json");
        Path uploads = Paths.get(args.length > 2 ? args[2] : "target/account-server/uploads");
        start(port, data, uploads);
        System.out.println("Account server stand-in on http://127.0.0.1:" + port + " (data " + data + ")");
    }

    /** Serves the data file on 127.0.0.1:port until the returned server is stopped. */
    public static HttpServer start(int port, Path data, Path uploads) throws IOException {
        AccountServer server = new AccountServer(data, uploads);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int[] code = {200};
        byte[] reply;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "").toLowerCase();
            String method = exchange.getRequestMethod();
            Map<String, Object> params = params(exchange);
            if (path.equals(ACCOUNT_ZIP) || path.equals(TASK_ZIP)) {
                String accept = exchange.getRequestHeaders().getFirst("Accept");
                if (accept != null && accept.contains("json")) {
                    reply = json(ok("Zip folder generated"));
                } else {
                    reply = zips.build(path.equals(TASK_ZIP) ? "tasks" : "account", store, params);
                    contentType = "application/zip";
                }
            } else if (path.startsWith("/secure-media-url/")) {
                reply = media(exchange.getRequestURI().getPath(), code);
                contentType = "application/octet-stream";
            } else {
                reply = json(route(exchange, path, method, params, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code[0] = 500;
            reply = json(status(500, "Server error: " + e));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + code[0]);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code[0], reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> route(HttpExchange exchange, String path, String method,
                                      Map<String, Object> params, int[] code) throws IOException {
        switch (path) {
            case "/communicatorauthenticate":
            case "/trackpadauthenticate":
                return signIn(exchange, params, code);
            case "/communicator/updatedeviceudid":
                return updateDevice(exchange, params, code);
            case "/communicator/resetdevices":
                return resetDevices(exchange, params, code);
            case "/communicator/forgotpassword":
                return forgotPassword(params, code);
            case "/devicemediaupload":
                return upload(params, code);
            case "/ims/incidentcount": {
                params.remove("id");
                Map<String, Object> reply = ok("Success");
                reply.put("count", String.valueOf(store.query("incidentDetails", params)[0]));
                return reply;
            }
            case "/getlinkedsections": {
                Map<String, Object> data = new LinkedHashMap<>();
                Object keys = params.get("location_id");
                for (Object key : keys instanceof List ? (List<Object>) keys : Arrays.asList(keys)) {
                    List<Object> sections = new ArrayList<>();
                    for (Map<String, Object> link : store.all("locationSection")) {
                        if (Store.plain(link.get("location_id")).equals(Store.plain(key))) {
                            sections.add(Map.of("section_id", Store.plain(link.get("section_id"))));
                        }
                    }
                    data.put(String.valueOf(key), sections);
                }
                Map<String, Object> reply = ok("Success");
                reply.put("data", data);
                return reply;
            }
            case "/groupmessage/creategroup": {
                // A new group chat: its id is its group_id, and it starts with no messages.
                Map<String, Object> group = store.save("groupChatInfo", params, new boolean[1]);
                group.put("group_id", group.get("id"));
                group.putIfAbsent("messages", List.of());
                group.putIfAbsent("is_deleted", 0);
                code[0] = 201;
                Map<String, Object> reply = status(201, "Group created");
                reply.put("data", Store.encryptIds(group));
                return reply;
            }
            case "/incidentassociatedpersonofevent": {
                if (params.containsKey("_id")) {
                    params.put("incident_id", params.remove("_id"));
                }
                Object[] persons = store.query("associatedPersonDetails", params);
                Object[] links = store.query("incidentAssociatedPersonMapping", params);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("associated_person", Store.encryptIds(persons[1]));
                data.put("ims_inc_associated_person", Store.encryptIds(links[1]));
                Map<String, Object> reply = ok("Success");
                reply.put("total_records", Math.max((int) persons[0], (int) links[0]));
                reply.put("data", data);
                return reply;
            }
            default:
                break;
        }
        String[] save = SAVES.get(path);
        String listType = LISTS.get(path);
        if (listType != null && "request".equalsIgnoreCase(String.valueOf(params.get("formType")))) {
            listType = "request_form";
        }
        if (save == null && listType != null && method.equals("PUT")) {
            save = new String[]{listType, "", ""};
        }
        if (save != null) {
            if (!save[1].isEmpty()) {
                params.put("id", params.get(save[1]));
            }
            boolean[] created = {false};
            Map<String, Object> before = save[0].equals("incidentDetails") ? store.find(save[0], params) : null;
            Map<String, Object> doc = store.save(save[0], params, created);
            if (save[0].equals("incidentDetails")) {
                // A new incident gets its number here too, in the form of the data file's.
                doc.putIfAbsent("incident_no", "INC-" + Store.plain(doc.get("incident_id")));
                keepLinks(doc);
                if (before != null) {
                    recordHistory(before, doc);
                }
            }
            if (created[0] && save[0].startsWith("task")) {
                // A new task is numbered by the server; here its number is its id.
                doc.putIfAbsent("task_number", String.valueOf(doc.get("_id")));
            }
            if (save[0].equals("requestDetails")) {
                // A new request gets its number here, as the server numbers requests.
                doc.putIfAbsent("request_no", String.valueOf(1000 + Long.parseLong(Store.plain(doc.get("request_id")))));
            }
            code[0] = created[0] ? 201 : 200;
            Map<String, Object> reply = status(code[0], created[0] ? "Created" : "Updated");
            Object encrypted = Store.encryptIds(doc);
            reply.put("data", save[2].isEmpty() ? encrypted : List.of(encrypted));
            String idField = Store.idField(save[0]);
            reply.put(idField, StringSanitizer.encrypt(Store.plain(doc.get(idField))));
            if (save[0].equals("incidentDetails")) {
                reply.put("associated_person_data", associatedPersons(doc));
            }
            return reply;
        }
        if (listType != null) {
            Object[] found = store.query(listType, params);
            Map<String, Object> reply = ok("Success");
            reply.put("total_records", found[0]);
            reply.put("data", Store.encryptIds(found[1]));
            return reply;
        }
        code[0] = 404;
        return status(404, "Unknown endpoint " + path);
    }

    // ---- incidents ----

    /** An incident's links as saved: those flagged "unlink" are dropped, the new ones ("newlink") kept as links. */
    @SuppressWarnings("unchecked")
    private static void keepLinks(Map<String, Object> incident) {
        List<Object> links = new ArrayList<>();
        for (Object link : incident.get("linked_to") instanceof List ? (List<Object>) incident.get("linked_to") : List.of()) {
            if (link instanceof Map && !((Map<String, Object>) link).containsKey("unlink")) {
                Map<String, Object> kept = new LinkedHashMap<>((Map<String, Object>) link);
                kept.remove("newlink");
                links.add(kept);
            }
        }
        incident.put("linked_to", links);
    }

    /**
     * An edit of a stored incident is kept as an entry of its history (served by /Ims/IncidentHistory):
     * who saved it, when, and each value of its forms' fields (by their labels; comments and
     * attachments aside) and its status that changed, before and after.
     */
    private void recordHistory(Map<String, Object> before, Map<String, Object> after) {
        Map<String, Object> oldValues = formValues(before);
        Map<String, Object> newValues = formValues(after);
        oldValues.put("status", before.get("status"));
        newValues.put("status", after.get("status"));
        List<Object> fields = new ArrayList<>();
        for (Map.Entry<String, Object> value : newValues.entrySet()) {
            String was = text(oldValues.get(value.getKey()));
            String now = text(value.getValue());
            String label = value.getKey().equals("status") ? "Status" : label(value.getKey());
            if (label != null && !was.equals(now)) {
                fields.add(Map.of("field_name", label, "original_value", was, "new_value", now));
            }
        }
        if (!fields.isEmpty()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("incident_id", after.get("incident_id"));
            entry.put("user_name", after.get("updated_by_name"));
            entry.put("updated_on", after.get("updated_on"));
            entry.put("fields", fields);
            store.save("incidentHistory", entry, new boolean[1]);
        }
    }

    /** The values of all of an incident's forms, by their keys. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> formValues(Map<String, Object> incident) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (incident.get("forms") instanceof Map) {
            for (Object form : ((Map<String, Object>) incident.get("forms")).values()) {
                if (form instanceof Map && ((Map<String, Object>) form).get("formData") instanceof Map) {
                    values.putAll((Map<String, Object>) ((Map<String, Object>) form).get("formData"));
                }
            }
        }
        return values;
    }

    /** A value as the history shows it: option lists by their names. */
    @SuppressWarnings("unchecked")
    private static String text(Object value) {
        if (value instanceof List) {
            List<String> names = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                names.add(item instanceof Map ? String.valueOf(((Map<String, Object>) item).get("name")) : String.valueOf(item));
            }
            return String.join(", ", names);
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** The label of the form field stored under the key (its uniqueId or fieldKey); null for none. */
    @SuppressWarnings("unchecked")
    private String label(String key) {
        for (Map<String, Object> form : store.all("incident_form")) {
            for (Object section : form.get("form_data") instanceof List ? (List<Object>) form.get("form_data") : List.of()) {
                Object elements = section instanceof Map ? ((Map<String, Object>) section).get("elements") : null;
                for (Object element : elements instanceof List ? (List<Object>) elements : List.of()) {
                    Map<String, Object> field = (Map<String, Object>) element;
                    if (key.equals(field.get("uniqueId")) || key.equals(field.get("fieldKey"))) {
                        return String.valueOf(field.get("fieldLabel"));
                    }
                }
            }
        }
        return null;
    }

    /**
     * The associated persons of a saved incident: each row of its forms that names a person
     * (assoc_unique_id or associated_person_id) is kept as the person (the row but grid_id and the
     * inc_asso_* fields) and as its mapping to the incident (those, in formData); a new one gets its
     * ids. /incidentAssociatedPersonOfEvent serves them back.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> associatedPersons(Map<String, Object> incident) {
        List<Object> persons = new ArrayList<>();
        List<Object> links = new ArrayList<>();
        Object forms = incident.get("forms");
        for (Object form : forms instanceof Map ? ((Map<String, Object>) forms).values() : List.of()) {
            Object formData = form instanceof Map ? ((Map<String, Object>) form).get("formData") : null;
            for (Object value : formData instanceof Map ? ((Map<String, Object>) formData).values() : List.of()) {
                for (Object row : value instanceof List ? (List<Object>) value : List.of()) {
                    if (!(row instanceof Map) || !(((Map<String, Object>) row).containsKey("assoc_unique_id")
                            || ((Map<String, Object>) row).containsKey("associated_person_id"))) {
                        continue;
                    }
                    Map<String, Object> person = new LinkedHashMap<>();
                    Map<String, Object> fields = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) row).entrySet()) {
                        boolean linked = field.getKey().equals("grid_id") || field.getKey().startsWith("inc_asso_");
                        (linked ? fields : person).put(field.getKey(), field.getValue());
                    }
                    Object linkId = person.remove("incident_associated_person_id");
                    Map<String, Object> saved = store.save("associatedPersonDetails", person, new boolean[1]);
                    Map<String, Object> link = new LinkedHashMap<>();
                    link.put("incident_associated_person_id", linkId);
                    link.put("associated_person_id", saved.get("associated_person_id"));
                    for (String key : new String[]{"incident_id", "facility_id", "event_id", "account_id"}) {
                        link.put(key, incident.get(key));
                    }
                    link.put("formData", fields);
                    persons.add(saved);
                    links.add(store.save("incidentAssociatedPersonMapping", link, new boolean[1]));
                }
            }
        }
        return Map.of("associated_person", Store.encryptIds(persons), "ims_inc_associated_person", Store.encryptIds(links));
    }

    // ---- sign-in stand-in ----

    /** With user_name (or email) and password: signs in and sets the session cookie; without: the session's account. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> signIn(HttpExchange exchange, Map<String, Object> params, int[] code) {
        Object name = params.containsKey("user_name") ? params.get("user_name") : params.get("email");
        Map<String, Object> session;
        if (name != null || params.containsKey("password")) {
            Map<String, Object> account = account(name, params.get("password"));
            if (account == null) {
                return refuse(code, 401, "Invalid user name or password");
            }
            String token = UUID.randomUUID().toString();
            session = new ConcurrentHashMap<>(Map.of("account", account, "token", token));
            sessions.put(token, session);
            exchange.getResponseHeaders().add("Set-Cookie", "jwt_token=" + token + "; Path=/; HttpOnly");
        } else {
            session = session(exchange);
            if (session == null) {
                return refuse(code, 401, "Sign in first");
            }
        }
        Map<String, Object> login = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) session.get("account")).get("login"));
        Map<String, Object> accountDetails = new LinkedHashMap<>((Map<String, Object>) login.get("account_details"));
        accountDetails.put("account_facilities", store.all("facility"));
        login.put("account_details", accountDetails);
        login.put("device_details", session.containsKey("device") ? device(String.valueOf(session.get("device"))) : Map.of());
        Map<String, Object> reply = ok("Authenticated");
        reply.putAll((Map<String, Object>) Store.encryptIds(login));
        reply.put("token", session.get("token"));
        return reply;
    }

    /** Registers this handset (udid) for the chosen device; a device held by another handset is refused. */
    private Map<String, Object> updateDevice(HttpExchange exchange, Map<String, Object> params, int[] code) {
        Map<String, Object> session = session(exchange);
        if (session == null) {
            return refuse(code, 401, "Sign in first");
        }
        String deviceId = Store.plain(params.get("device_id"));
        Map<String, Object> device = device(deviceId);
        if (device == null) {
            return refuse(code, 404, "Device not found");
        }
        Object udid = params.get("udid");
        if (device.get("udid") != null && !"".equals(device.get("udid")) && !device.get("udid").equals(udid)) {
            return refuse(code, 409, "Device is in use on another handset; reset it first");
        }
        device.put("udid", udid);
        if (params.get("token") != null) {
            device.put("token", params.get("token"));
        }
        session.put("device", deviceId);
        Map<String, Object> reply = ok("Device updated");
        reply.put("device_details", Store.encryptIds(device));
        return reply;
    }

    /** Frees the listed devices from their handsets when the password is the signed-in account's. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> resetDevices(HttpExchange exchange, Map<String, Object> params, int[] code) {
        Map<String, Object> session = session(exchange);
        Map<String, Object> account = session == null ? null : (Map<String, Object>) session.get("account");
        if (account == null || !String.valueOf(account.get("password")).equals(String.valueOf(params.get("password")))) {
            return refuse(code, 412, "Incorrect password");
        }
        Object ids = params.get("communicator_ids");
        for (Object id : ids instanceof List ? (List<Object>) ids : List.of()) {
            Map<String, Object> device = device(Store.plain(id instanceof Map ? ((Map<String, Object>) id).get("id") : id));
            if (device != null) {
                device.remove("udid");
            }
        }
        return ok("Devices reset");
    }

    /** Password reset for an account's e-mail address (its user name); the mail itself is not sent. */
    private Map<String, Object> forgotPassword(Map<String, Object> params, int[] code) {
        for (Map<String, Object> account : accounts) {
            if (String.valueOf(account.get("user_name")).equalsIgnoreCase(String.valueOf(params.get("email")))) {
                return ok("Password reset instructions were sent to " + account.get("user_name"));
            }
        }
        return refuse(code, 404, "No account uses this e-mail address");
    }

    private Map<String, Object> account(Object name, Object password) {
        for (Map<String, Object> account : accounts) {
            if (String.valueOf(account.get("user_name")).equalsIgnoreCase(String.valueOf(name))
                    && String.valueOf(account.get("password")).equals(String.valueOf(password))) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> session(HttpExchange exchange) {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        Matcher token = Pattern.compile("jwt_token=([^;\\s]+)").matcher(cookie);
        return token.find() ? sessions.get(token.group(1)) : null;
    }

    /** The stored communicator document (the app's device) with this id, or null. */
    private Map<String, Object> device(String id) {
        for (Map<String, Object> device : store.all("communicator")) {
            if (Store.plain(device.get("id")).equals(id)) {
                return device;
            }
        }
        return null;
    }

    // ---- uploads ----

    /** Keeps the media_file part under the uploads folder and its "data" part as a deviceMedia document. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> upload(Map<String, Object> params, int[] code) throws IOException {
        Object[] file = (Object[]) params.remove("media_file");
        if (file == null) {
            return refuse(code, 400, "No media_file part");
        }
        Files.createDirectories(uploads);
        String name = System.currentTimeMillis() + "-" + Paths.get(String.valueOf(file[0])).getFileName();
        Files.write(uploads.resolve(name), (byte[]) file[1]);
        params.put("physical_file_name", name);
        params.put("file_size", ((byte[]) file[1]).length);
        Map<String, Object> doc = store.save("deviceMedia", params, new boolean[1]);
        code[0] = 201;
        Map<String, Object> reply = status(201, "Media uploaded");
        reply.put("data", Store.encryptIds(doc));
        return reply;
    }

    /** An uploaded file asked for under the account's media URL, by its name (as sent, or as kept after its upload time). */
    private byte[] media(String path, int[] code) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (Files.isDirectory(uploads)) {
            try (java.util.stream.Stream<Path> files = Files.list(uploads)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String stored = file.getFileName().toString();
                    if (stored.equals(name) || stored.endsWith("-" + name)) {
                        return Files.readAllBytes(file);
                    }
                }
            }
        }
        code[0] = 404;
        return json(status(404, "No media named " + name));
    }

    // ---- request and reply ----

    /**
     * Query, form, JSON or multipart parameters in one map; a "data" parameter holding a JSON
     * object is opened into it, and other JSON text values are parsed. A file part is kept as
     * {file name, bytes}.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.length > 0) {
            params.putAll(JSON.readValue(body, new TypeReference<Map<String, Object>>() { }));
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.contains("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
        }
        for (Map.Entry<String, Object> entry : new ArrayList<>(params.entrySet())) {
            Object value = entry.getValue();
            if (value instanceof String && (((String) value).startsWith("{") || ((String) value).startsWith("["))) {
                try {
                    entry.setValue(JSON.readValue((String) value, Object.class));
                } catch (IOException e) {
                    // plain text that only starts like JSON
                }
            }
        }
        if (params.get("data") instanceof Map) {
            params.putAll((Map<String, Object>) params.remove("data"));
        }
        return params;
    }

    private static void form(String text, Map<String, Object> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                params.put(name.group(1), file.find() ? new Object[]{file.group(1), content}
                        : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, Object> status(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status_code", code);
        reply.put("statusCode", code);
        reply.put("success", code < 300);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> ok(String message) {
        return status(200, message);
    }

    private static Map<String, Object> refuse(int[] code, int status, String message) {
        code[0] = status;
        return status(status, message);
    }

    private static byte[] json(Object value) throws IOException {
        return JSON.writeValueAsBytes(value);
    }
}
