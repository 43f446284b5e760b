/*
 * Fetches 24/7 and event tasks from the server in pages of 25, stores each record in the Couchbase
 * Lite task database, and schedules due-time alarms for open tasks, reporting through RxJava
 * emitters. Both fetch methods build a JSON "data" parameter whose updated_on is the newest local
 * update, then hand off to fetchUpdatedTaskFromServer. That method parses each record with
 * parseTaskJsonResponse on a background thread and calls itself for further pages. After the last
 * page it runs the event-task alarms over eventTaskListMap, then clearOldTaskRecords emits one
 * empty list and completes. eventTaskListMap and activatedEventMarker are instance state shared
 * across one fetch, and each fetch resets them before its first request. downloadSingleTaskData
 * separately fetches and stores a single task by id.
 */
package com.cyvino.communicator.data.taskmanager;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import app.core.common.feature.task.TaskCountOnSubscribe;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.eventMarker.EventMarkerDao;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRemoteDataSource extends BaseRemoteDataSource implements TaskDataSource {

    /**
     * Event-task records of the current fetch, keyed by the raw _id.$oid and kept in arrival
     * order. Records from every page accumulate here, so setEventTaskAlarm can look up another
     * task's status_id and closed_date for a "task"-sourced due time. Only event tasks are ever
     * added.
     */
    private Map<String, Object> eventTaskListMap = new LinkedHashMap<>();
    /**
     * Locally activated marker, reloaded at the start of each event fetch. A "marker" due time
     * gets an alarm only when its stored marker_id equals this marker's id passed through
     * StringSanitizer.encrypt.
     */
    private ActivatedEventMarker activatedEventMarker = null;

    /**
     * Final step of every fetch. It runs the TaskDao cleanup for the matching task kind on the IO
     * executor, then on the main thread emits one empty list and completes. It does this whether
     * the cleanup succeeds or fails, so subscribers always get a terminal signal, and the count
     * the cleanup returns is not used.
     */
    private <E extends BaseDocument> void clearOldTaskRecords(Class<E> classType, ObservableEmitter<List<Result>> emitter) {
        // Any class other than Task247Details takes the event-task cleanup.
        if (classType.equals(Task247Details.class)) {
            TaskDao.clearOld247Tasks().subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Integer>() {
                        @Override
                        public void onSuccess(Integer taskCountResponse) {
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }
                    });
        } else {
            TaskDao.clearOldEventTasks().subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Integer>() {
                        @Override
                        public void onSuccess(Integer taskCountResponse) {
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }
                    });
        }
    }

    /**
     * Rewrites id fields of a parsed task map in place before it is stored. Each listed id is
     * passed through StringSanitizer.encrypt, "other" is removed, and a source_text describing the
     * due rule is added. Any exception is printed and swallowed, leaving the map with whatever
     * changes were made before the failure.
     */
    private void encryptInnerDataKeys(final HashMap typeHashMap) {
        try {
            // Presence is tested on the parent key ("location"), but the sibling "location_id" is
            // what gets replaced. A missing location_id becomes the encrypted form of the text
            // "null", because String.valueOf(null) yields "null".
            if(typeHashMap.containsKey("location")){
                typeHashMap.put("location_id", StringSanitizer.encrypt(String.valueOf(typeHashMap.get("location_id"))));
            }
            if(typeHashMap.containsKey("section")){
                typeHashMap.put("section_id", StringSanitizer.encrypt(String.valueOf(typeHashMap.get("section_id"))));
            }
            if(typeHashMap.containsKey("priority")){
                typeHashMap.put("priority_id", StringSanitizer.encrypt(String.valueOf(typeHashMap.get("priority_id"))));
            }
            if(typeHashMap.containsKey("assigned_to")){
                // If assigned_to is not a list of maps, the cast throws, and every later step
                // (due_details, removal of "other", source_text) is skipped.
                ArrayList<HashMap<String, Object>> assignedTo = (ArrayList<HashMap<String, Object>>) typeHashMap.get("assigned_to");
                processArrayList(assignedTo, "id");
            }
            // due_details is handled only when it is a Map. Source "task" encrypts task_id, source
            // "marker" encrypts marker_id, and any other source is left unchanged.
            if(typeHashMap.containsKey("due_details") && typeHashMap.get("due_details") instanceof Map){
                Map dueDetailsData = (Map) typeHashMap.get("due_details");
                if(dueDetailsData.containsKey("source") && dueDetailsData.get("source").equals("task")){
                    dueDetailsData.put("task_id", StringSanitizer.encrypt(String.valueOf(dueDetailsData.get("task_id"))));
                } else if(dueDetailsData.containsKey("source") && dueDetailsData.get("source").equals("marker")){
                    dueDetailsData.put("marker_id", StringSanitizer.encrypt(String.valueOf(dueDetailsData.get("marker_id"))));
                }
                typeHashMap.put("due_details", dueDetailsData);
            }
            typeHashMap.remove("other");

            // Runs after the ids are encrypted. The text is built only from source, time, when,
            // units and names, so the encryption does not change it.
            if(typeHashMap.containsKey("due_details") && typeHashMap.get("due_details") instanceof Map){
                String sourceDetailsText = getEventTaskSourceDetailsText((Map)typeHashMap.get("due_details"));
                typeHashMap.put("source_text", sourceDetailsText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts keyToEncrypt in every item that has it, in place. A null or empty list does
     * nothing, and items without the key are left untouched.
     */
    private void processArrayList(final ArrayList<HashMap<String, Object>> arrayList, String keyToEncrypt){
        if(arrayList != null && arrayList.size() > 0) {
            for (HashMap item : arrayList) {
                if(item.containsKey(keyToEncrypt)){
                    item.put(keyToEncrypt, StringSanitizer.encrypt(String.valueOf(item.get(keyToEncrypt))));
                }
            }
        }
    }

    /**
     * Schedules the due alarm for a 24/7 task only while its status_id reads "0" and it has a
     * non-null, non-empty due_date, with no offset. The null check is explicit because
     * String.valueOf(null) is the non-empty text "null". A non-numeric device_unique_id throws,
     * the exception is printed, and no alarm is set.
     */
    private void set247TaskAlarm(Map<String, Object> taskData, String documentId) {
        try {
            if (taskData.containsKey("status_id") && String.valueOf(taskData.get("status_id")).equalsIgnoreCase("0")) {
                Long deviceUniqueId = Long.parseLong(String.valueOf(taskData.get("device_unique_id")));
                if (taskData.get("due_date") != null && !TextUtils.isEmpty(String.valueOf(taskData.get("due_date")))) {
                    setDueDateAlarm(String.valueOf(taskData.get("due_date")), "0", documentId, deviceUniqueId, true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses dueDate, shifts it by alarmTimeOffset minutes (earlier when isBefore, later
     * otherwise), and schedules an alarm only if the result is not before the current minute.
     * Example: due 10:00, offset "15", isBefore true gives 09:45. At 09:45:30 the current time
     * truncates to 09:45, compare is 0, and the alarm is still scheduled.
     */
    private void setDueDateAlarm(String dueDate, String alarmTimeOffset, String documentId, Long deviceUniqueId, boolean is247Task, boolean isBefore){
        try {
            Calendar calendar = AppUtils.parseCalendar(dueDate);
            Date dueFromView = null;
            // The offset is given in minutes
            if (isBefore) {
                // The 60L makes the multiplication long, so a large minute offset does not
                // overflow int when turned into milliseconds.
                dueFromView = new Date(calendar.getTimeInMillis() - (Integer.parseInt(alarmTimeOffset) * 60L * 1000));
            } else {
                dueFromView = new Date(calendar.getTimeInMillis() + (Integer.parseInt(alarmTimeOffset) * 60L * 1000));
            }
            // The calendar now holds the shifted time, and its millis are what gets scheduled
            // below.
            calendar.setTime(dueFromView);

            Date currentDate = new Date();
            SimpleDateFormat todayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Formatting and re-parsing at minute precision drops seconds and milliseconds from
            // now, so a time inside the current minute still counts as not past.
            Date todayDate = todayDateFormat.parse(todayDateFormat.format(currentDate));
            int compare = dueFromView.compareTo(todayDate);
            if (compare >= 0) {
                new StringBuilder()
                        .append("Alarm Due Date: ").append(dueFromView)
                        .append(" || Device Date: ").append(todayDate)
                        .append(" || Compare: ").append(compare)
                        .append(" || Task: ").append(is247Task ? "24/7 Task" : "Event Task")
                        .toString();
                // The alarm id is device_unique_id narrowed to int, the same value
                // setEventTaskAlarm passes to cancelDueStatusAlarm. A long outside int range wraps
                // when narrowed.
                MyApplication.instance.scheduleDueStatusAlarm(deviceUniqueId.intValue(), documentId, is247Task, calendar.getTimeInMillis());
            }
        } catch (Exception e) {
            // An unparsable due date or offset ends here, and no alarm is scheduled.
            e.printStackTrace();
        }
    }

    /**
     * Walks every event task collected in this fetch. For each open task (status_id "0") with a
     * due_details map, it cancels the task's alarm and reschedules it according to
     * due_details.source. Each entry has its own try, so one malformed task does not stop the
     * others.
     */
    private void setEventTaskAlarm(Map<String, Object> taskListMap) {
        try {
            Set<Map.Entry<String, Object>> taskListEntrySet = taskListMap.entrySet();
            Iterator<Map.Entry<String, Object>> taskMapEntry = taskListEntrySet.iterator();
            while (taskMapEntry.hasNext()) {
                try {
                    Map.Entry<String, Object> entry = taskMapEntry.next();
                    HashMap<String, Object> taskData = (HashMap<String, Object>) entry.getValue();
                    if (taskData.containsKey("status_id") && String.valueOf(taskData.get("status_id")).equalsIgnoreCase("0")) {
                        if(taskData.containsKey("due_details") && taskData.get("due_details") instanceof Map) {
                            Long deviceUniqueId = Long.parseLong(String.valueOf(taskData.get("device_unique_id")));
                            // The alarm carries this document id, built from "taskEventDetails"
                            // and the task's device_unique_id.
                            String documentId = AppUtils.getDocumentId("taskEventDetails", String.valueOf(deviceUniqueId));
                            Map dueDetailsMap = (Map) taskData.get("due_details");
                            String source = "";
                            // A missing source is the text "null", not empty, so it reaches the
                            // switch and falls to default with no alarm.
                            if (!TextUtils.isEmpty(String.valueOf(dueDetailsMap.get("source")))) {
                                source = String.valueOf(dueDetailsMap.get("source"));
                            }
                            String alarmTimeOffset = String.valueOf(dueDetailsMap.get("time"));
                            // A missing time arrives as the text "null" and is treated as a
                            // 0-minute offset.
                            if (TextUtils.isEmpty(alarmTimeOffset) || alarmTimeOffset.equalsIgnoreCase("null")) {
                                alarmTimeOffset = "0";
                            }

                            // The cancel comes before the switch. A task whose case sets nothing
                            // ends up with no alarm: unknown source, marker mismatch, unclosed
                            // referenced task, or a time already past.
                            MyApplication.instance.cancelDueStatusAlarm(deviceUniqueId.intValue());

                            switch (source) {
                                case "date":
                                    // Fixed date: due_date plus the offset in minutes.
                                    setDueDateAlarm(String.valueOf(dueDetailsMap.get("due_date")), alarmTimeOffset, documentId, deviceUniqueId, false, false);
                                    break;
                                case "event":
                                    String startWhen = String.valueOf(dueDetailsMap.get("when"));
                                    // Relative to the selected event's start time from Pref. The
                                    // offset is subtracted when "when" is "before" (any case) and
                                    // added otherwise.
                                    setDueDateAlarm(Pref.getInstance().getSelectedEventStartTime(), alarmTimeOffset, documentId, deviceUniqueId, false, startWhen.equalsIgnoreCase("before") ? true : false);
                                    break;
                                case "marker":
                                    // marker_id was encrypted by encryptInnerDataKeys, hence the
                                    // active marker's id is encrypted before comparing. The due
                                    // time is the marker's activation time plus the offset.
                                    String markerId = String.valueOf(dueDetailsMap.get("marker_id"));
                                    if (activatedEventMarker != null && !TextUtils.isEmpty(markerId)) {
                                        if (markerId.equalsIgnoreCase(StringSanitizer.encrypt(activatedEventMarker.getMarkerId()))) {
                                            setDueDateAlarm(activatedEventMarker.getActivationTime(), alarmTimeOffset, documentId, deviceUniqueId, false, false);
                                        }
                                    }
                                    break;
                                case "task":
                                    // Due relative to the closing of another task (status 4)
                                    String taskId = StringSanitizer.decrypt(String.valueOf(dueDetailsMap.get("task_id")));
                                    // task_id was encrypted at parse time. Decrypting it gives the
                                    // raw $oid under which eventTaskListMap stores tasks, so only
                                    // tasks from this same fetch can be referenced.
                                    if (taskListMap.containsKey(taskId) && taskListMap.get(taskId) != null) {
                                        HashMap taskDetails = (HashMap) taskListMap.get(taskId);
                                        // Also requires a non-"0" offset. Example: closed_date
                                        // 14:00 with time "30" gives an alarm at 14:30. If
                                        // status_id is not an Integer, the cast throws and only
                                        // this entry is skipped.
                                        if (((Integer)taskDetails.get("status_id")) == 4 && !alarmTimeOffset.equalsIgnoreCase("0")) {
                                            setDueDateAlarm(String.valueOf(taskDetails.get("closed_date")), alarmTimeOffset, documentId, deviceUniqueId, false, false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy: nothing runs until subscription, and each subscription repeats the request from the
     * first page. The request is scoped to the selected facility. The result stream is the one
     * empty list emitted by clearOldTaskRecords, or an error.
     */
    @Override
    public Observable<List<Result>> fetch247TaskQueueList(ArrayList<String> updateTasksIds,
                                                 String orderByField, String orderByDirection,
                                                 FiltersEntity filtersEntity, String searchText) {
        ObservableOnSubscribe<List<Result>> fetchPublisher = new ObservableOnSubscribe<List<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Result>> emitter) throws JSONException {
                // Cleared even though 24/7 records never enter the map, so entries left from an
                // earlier event fetch cannot trigger event alarms at the end of this one.
                eventTaskListMap.clear();
                String facilityId = Pref.getInstance().getSelectedFacilityID();
                // The local query matches facility_id in its encrypted form, while the request
                // filter below sends the raw facility id.
                Expression defaultTaskExp = Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.encrypt(facilityId)));
                JSONObject json = new JSONObject();
                String format = AppUtils.getLastUpdatedOn("task247Details", defaultTaskExp);
                json.put("updated_on", format);
                // When no local update time is found (null or empty), start and limit are left out
                // of the first request.
                if (!TextUtils.isEmpty(format)) {
                    json.put("start", 0);
                    json.put("limit", 25);
                }
                JSONArray filterList = new JSONArray();
                JSONObject filterData1 = new JSONObject();
                JSONArray facilityFilter = new JSONArray();
                JSONObject typeKey = new JSONObject();
                typeKey.put("facility_id", facilityId);
                facilityFilter.put(typeKey);
                filterData1.put("facility_filter", facilityFilter);
                filterList.put(filterData1);
                json.put("filter", filterList);
                Map<String, String> params = new HashMap<>();
                params.put("data", json.toString());
                fetchUpdatedTaskFromServer("/task/get247Task", params, Task247Details.class, emitter);
            }
        };
        return new ObservableCreate<>(fetchPublisher);
    }

    @Override
    public void save247Task(Task247Details TaskDetails, OnTaskSaveCallback callback) {

    }

    @Override
    public Observable<List<TaskEventDetails>> getEventTaskList(String eventId) {
        return null;
    }

    @Override
    public void saveEventTask(TaskEventDetails task, OnTaskSaveCallback callback) {

    }

    @Override
    public void updateTaskDocument(Result publicSafetyDetails, boolean isSyncTask, int processType) {

    }

    @Override
    public void rescheduleTaskDueAlarm() {

    }

    @Override
    public Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(String updatedAfter) {
        return null;
    }

    @Override
    public Observable<List<TaskEventDetails>> parseEventTaskList(String updatedOn) {
        return null;
    }

    @Override
    public Observable<List<Task247Details>> parse247TaskList(String updatedOn) {
        return null;
    }

    @Override
    public int getTaskCount(String updatedAfter) {
        return 0;
    }

    /**
     * Same paged flow as the 24/7 fetch, scoped to the selected event. The request sends the event
     * id after StringSanitizer.decrypt, while the local updated_on lookup compares event_id with
     * Pref's value as it is.
     */
    @Override
    public Observable<List<Result>> fetchEventTaskQueueList(ArrayList<String> updateTasksIds,
                                                   String orderByField, String orderByDirection,
                                                   FiltersEntity filtersEntity, String searchText) {
        ObservableOnSubscribe<List<Result>> fetchPublisher = new ObservableOnSubscribe<List<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Result>> emitter) throws JSONException {
                // The activated marker is refreshed on each fetch. If there is no marker document,
                // it is cleared.
                Document markerDoc = new EventMarkerDao().getActivatedMarkerDocument();
                activatedEventMarker = null;
                if(markerDoc != null){
                    ObjectMapper mapper = new ObjectMapper();
                    // Fields in the marker document that ActivatedEventMarker does not declare are
                    // ignored rather than failing the conversion.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    activatedEventMarker = mapper.convertValue(markerDoc.toMap(), ActivatedEventMarker.class);
                }
                eventTaskListMap.clear();
                String eventId = StringSanitizer.decrypt(Pref.getInstance().getSelectedEventID());
                Expression defaultTaskExp =
                        Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID()));
                JSONObject json = new JSONObject();
                json.put("event_id", eventId);
                String format = AppUtils.getLastUpdatedOn("taskEventDetails", defaultTaskExp);
                json.put("updated_on", format);
                if (!TextUtils.isEmpty(format)) {
                    json.put("start", 0);
                    json.put("limit", 25);
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", json.toString());
                fetchUpdatedTaskFromServer("/event/getEventTask", params, TaskEventDetails.class, emitter);
            }
        };
        return new ObservableCreate<>(fetchPublisher);
    }

    @Override
    public Observable<Integer> getMyTaskCount() {

        try {
            // Any exception while creating the publisher is printed and null is returned instead
            // of an Observable.
            TaskCountOnSubscribe taskRemoteDataSource = new TaskCountOnSubscribe(this);
            return new ObservableCreate<>(taskRemoteDataSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts one page request and, on success, processes the page on a new thread. Each record is
     * parsed and stored, and event records are also kept in eventTaskListMap. A full page of 25
     * triggers the next request with start advanced by 25, reusing and mutating the same params
     * map. A shorter page, or total_records below 1, ends the fetch with the event alarms (if any
     * were collected) and clearOldTaskRecords.
     */
    private <E extends BaseDocument> void fetchUpdatedTaskFromServer(String endpoint, Map<String, String> params,
                                                                     Class<E> classType, ObservableEmitter<List<Result>> emitter) {
        try {
            String requestLog = "URL: " + endpoint + " || Params : " + params;
            ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder(1, endpoint, params);
            requestBuilder.callback = new RequestCallback() {
                @Override
                public void failure(Throwable throwable, String errorMessage) {
                    emitter.onError(throwable);
                    emitter.onComplete();
                }

                @Override
                public void success(final JSONObject response) {
                    // Parsing and database writes run on a fresh thread per page, off the
                    // callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing total_records reads as 0 and ends the fetch with
                                // nothing parsed.
                                if (response != null && response.optInt("total_records") >= 1) {
                                    JSONArray dataArray = response.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject taskObject = dataArray.getJSONObject(i);
                                        // Returns null when parsing or saving fails. For an event
                                        // task, the _id lookup below then throws, and the catch
                                        // reports the error to the emitter, ending the fetch.
                                        Map<String, Object> taskItemMapData = parseTaskJsonResponse(getReader(taskObject), classType);
                                        if (classType.equals(TaskEventDetails.class)) {
                                            // The key is the raw server $oid, which
                                            // encryptInnerDataKeys leaves unencrypted.
                                            String taskId = String.valueOf(((Map)taskItemMapData.get("_id")).get("$oid"));
                                            eventTaskListMap.put(taskId, taskItemMapData);
                                        }
                                    }
                                    // A full page of 25 records: request the next page
                                    if (dataArray.length() == 25) {
                                        // The next page is derived from the last request sent.
                                        // Example: start 25 becomes 50. A first request without
                                        // start (no updated_on) defaults to 0, so the next start
                                        // is 25.
                                        JSONObject jsonObject = new JSONObject(params.get("data"));
                                        int startIndex = jsonObject.optInt("start", 0);
                                        jsonObject.put("start", startIndex + 25);
                                        jsonObject.put("limit", 25);
                                        // When the server flags last_updated_on_out_of_range,
                                        // later pages use its new_last_updated_on instead of the
                                        // original timestamp.
                                        if (response.has("last_updated_on_out_of_range") && response.getBoolean("last_updated_on_out_of_range")) {
                                            jsonObject.put("updated_on", response.getString("new_last_updated_on"));
                                        }
                                        params.put("data", jsonObject.toString());
                                        fetchUpdatedTaskFromServer(endpoint, params, classType, emitter);
                                    } else {
                                        // Event alarms run only after the last page, so a
                                        // "task"-sourced due time can find a referenced task from
                                        // any page.
                                        if (eventTaskListMap.size() > 0) {
                                            setEventTaskAlarm(eventTaskListMap);
                                        }

                                        clearOldTaskRecords(classType, emitter);
                                    }
                                } else {
                                    // An empty result still goes through cleanup, so the
                                    // subscriber receives the empty list and completion.
                                    clearOldTaskRecords(classType, emitter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }
                    }).start();
                }
            };
            requestBuilder.build().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while building or sending the request is reported straight to the emitter.
            emitter.onError(ex);
            emitter.onComplete();
        }
    }

    /**
     * Deserializes one task JSON into classType, converts it to a HashMap, rewrites its ids, and
     * upserts it into the task database. The existing document is found through documentType and
     * _id.$oid, which give its device_unique_id and then its document id. A found document is
     * overwritten only when its is_sync is 0. Otherwise a new document is created under the
     * object's getDocumentId(). Returns the rewritten server map even when the local copy was
     * kept, or null if the reader is null or any step throws.
     */
    public <E extends BaseDocument> Map<String, Object> parseTaskJsonResponse(Reader inputReader, Class<E> classType) {
        Database taskDatabase = CouchDataBaseManager.getInstance().getTaskDatabase();
        JsonParser jp = null;
        if (inputReader != null) {
            try {
                JsonFactory factory = new JsonFactory();
                jp = factory.createParser(inputReader);
                ObjectMapper mapper = new ObjectMapper();
                // The reader is closed once parsing finishes.
                mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                // Empty JSON strings become null for object-typed fields instead of failing
                // deserialization.
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                jp.setCodec(mapper);
                // Moves the parser onto the first token so readValueAs starts at the record's
                // object.
                jp.nextToken();
                String documentType = "";
                Expression documentCheckQuery = null;
                if (classType.equals(Task247Details.class)) {
                    documentType = "task247Details";
                    documentCheckQuery = Expression
                            .property("documentType").equalTo(Expression.string("task247Details"));
                } else {
                    documentType = "taskEventDetails";
                    documentCheckQuery = Expression
                            .property("documentType").equalTo(Expression.string("taskEventDetails"));
                }
                try {
                    BaseDocument taskObject = jp.readValueAs(classType);
                    HashMap typeHashMap = mapper.convertValue(taskObject, HashMap.class);
                    encryptInnerDataKeys(typeHashMap);
                    // _id.$oid is not rewritten by encryptInnerDataKeys, so it matches the stored
                    // server id.
                    String objectId = String.valueOf(((HashMap) typeHashMap.get("_id")).get("$oid"));
                    String deviceUniqueId = "";
                    ResultSet rs = QueryBuilder
                            .select(SelectResult.expression(Expression.property("device_unique_id")))
                            .from(DataSource.database(taskDatabase))
                            .where(documentCheckQuery.and((Expression.property("_id.$oid").equalTo(Expression.string(objectId)))))
                            .execute();
                    Iterator<Result> rsIterator = rs.iterator();
                    // Only the first matching row is used. With no match, deviceUniqueId keeps its
                    // initial value for the document lookup below.
                    if (rsIterator.hasNext()) {
                        Result result = rsIterator.next();
                        deviceUniqueId = result.getString("device_unique_id");
                    }
                    Document taskDocument = taskDatabase.getDocument(AppUtils.getDocumentId(documentType, deviceUniqueId));
                    if (taskDocument != null) {
                        Map<String, Object> taskDataMap = taskDocument.toMap();
                        MutableDocument mutableContactsDocument = taskDocument.toMutable();
                        // Only overwrite local documents without pending local changes
                        if(Integer.parseInt(String.valueOf(taskDataMap.get("is_sync"))) == 0){
                            // device_unique_id is copied from the stored document, so the document
                            // id and the alarm id stay the same. setData replaces every other
                            // field with the server's values. A missing or non-numeric is_sync
                            // makes parseInt throw, and the method returns null.
                            typeHashMap.put("device_unique_id", taskDataMap.get("device_unique_id"));
                            mutableContactsDocument.setData(typeHashMap);
                            taskDatabase.save(mutableContactsDocument);
                            // Only 24/7 tasks get their alarm here. Event alarms are set after the
                            // whole fetch, in setEventTaskAlarm.
                            if (classType.equals(Task247Details.class)) {
                                set247TaskAlarm(typeHashMap, AppUtils.getDocumentId(documentType, deviceUniqueId));
                            }
                        }
                    } else {
                        MutableDocument mutableContactsDocument = new MutableDocument(taskObject.getDocumentId());
                        mutableContactsDocument.setData(typeHashMap);
                        taskDatabase.save(mutableContactsDocument);
                        if (classType.equals(Task247Details.class)) {
                            set247TaskAlarm(typeHashMap, taskObject.getDocumentId());
                        }
                    }
                    return typeHashMap;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the due description stored as source_text. For "event" it joins the time with "
     * minutes", the "when" value and " event start". For "marker" or "task" it joins the name with
     * " +", then the time and the units. "date", any other source, or a null map yields an empty
     * string.
     */
    private String getEventTaskSourceDetailsText(Map<String, Object> sourceData) {
        String dueText = "";
        if (sourceData != null) {
            String source = String.valueOf(sourceData.get("source"));
            switch (source) {
                case "date":

                    break;
                case "event":
                    dueText = BundleUtils.concat(BundleUtils.appendValue(sourceData, "when",
                            BundleUtils.newStringBuilder(BundleUtils.concat(String.valueOf(sourceData.get("time")), " minutes"), " ")),
                            " event start");
                    break;
                case "marker":
                    dueText = BundleUtils.appendValue(sourceData, "units",
                            BundleUtils.newStringBuilder(BundleUtils.appendValue(sourceData, "time",
                                    BundleUtils.newStringBuilder(String.valueOf(sourceData.get("marker_name")), " +")), " "));
                    break;
                case "task":
                    dueText = BundleUtils.appendValue(sourceData, "units",
                            BundleUtils.newStringBuilder(BundleUtils.appendValue(sourceData, "time",
                                    BundleUtils.newStringBuilder(String.valueOf(sourceData.get("task_name")), " +")), " "));
                    break;
            }
        }
        return dueText;
    }

    /**
     * Fetches one task by id from the 24/7 or event endpoint, stores the first record through
     * TaskDao.insertTaskPushNotification, and emits the parsed object. Before it is emitted, its
     * device unique id is replaced with the value that call returns. Each subscription sends its
     * own request. Every outcome ends in exactly one onSuccess or onError.
     */
    public Single<BaseDocument> downloadSingleTaskData(String taskId, boolean is247Task) {
        return new Single<BaseDocument>() {
            @Override
            public void subscribeActual(SingleObserver<? super BaseDocument> emitter) {
                try {
                    String url;
                    JSONObject json = new JSONObject();
                    // The server is queried with the decrypted id.
                    json.put("_id", StringSanitizer.decrypt(taskId));
                    Map<String, String> params = new HashMap<>();
                    params.put("data", json.toString());
                    if (is247Task) {
                        url = "/task/get247Task";
                    } else {
                        url = "/event/getEventTask";
                    }
                    String requestLog = "URL: " + url + " || Params : " + params;

                    ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder(1, url, params);
                    requestBuilder.callback = new RequestCallback() {
                        @Override
                        public void failure(Throwable throwable, String errorMessage) {
                            emitter.onError(throwable);
                        }

                        @Override
                        public void success(final JSONObject response) {
                            try {
                                String url = "Push Task Details Response: " + response;
                                // A missing data key or an empty array is reported as a
                                // JSONException. When several records come back, only the first is
                                // used.
                                if (response != null && response.has("data") && response.optJSONArray("data").length() > 0) {
                                    JSONObject responseJsonObject = response.getJSONArray("data").getJSONObject(0);
                                    if (responseJsonObject != null) {
                                        try {
                                            JsonFactory factory = new JsonFactory();
                                            JsonParser jp = factory.createParser(getReader(responseJsonObject));
                                            ObjectMapper mapper = new ObjectMapper();
                                            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                                            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                                            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                                            jp.setCodec(mapper);
                                            jp.nextToken();
                                            if (is247Task) {
                                                Task247Details taskObject = jp.readValueAs(Task247Details.class);
                                                // updated_on is cleared before conversion, so the
                                                // stored map carries an empty updated_on.
                                                taskObject.setUpdatedOn("");
                                                // The document id comes from the device_unique_id
                                                // the server sent for this task.
                                                String documentId = AppUtils.getDocumentId("task247Details", taskObject.getDeviceUniqueId());
                                                HashMap typeHashMap = mapper.convertValue(taskObject, HashMap.class);
                                                encryptInnerDataKeys(typeHashMap);
                                                taskObject.setDeviceUniqueId(new TaskDao().insertTaskPushNotification(typeHashMap, documentId, true));
                                                emitter.onSuccess(taskObject);
                                            } else {
                                                TaskEventDetails taskObject = jp.readValueAs(TaskEventDetails.class);
                                                taskObject.setUpdatedOn("");
                                                String documentId = AppUtils.getDocumentId("taskEventDetails", taskObject.getDeviceUniqueId());
                                                HashMap typeHashMap = mapper.convertValue(taskObject, HashMap.class);
                                                encryptInnerDataKeys(typeHashMap);
                                                taskObject.setDeviceUniqueId(new TaskDao().insertTaskPushNotification(typeHashMap, documentId, false));
                                                emitter.onSuccess(taskObject);
                                            }
                                        } catch (IOException e) {
                                            // A parse or read failure from Jackson is passed to
                                            // the observer as the error.
                                            e.printStackTrace();
                                            emitter.onError(e);
                                        }
                                    }
                                } else {
                                    emitter.onError(new JSONException("No task data in response"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }
                    };
                    requestBuilder.build().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        };
    }
}
