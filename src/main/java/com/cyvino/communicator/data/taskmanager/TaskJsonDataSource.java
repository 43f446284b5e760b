/*
 * Downloads a server-built task archive, unpacks it and loads its 24/7 and event task JSON into
 * the Couchbase task database, scheduling due alarms along the way. A fetch call starts the chain:
 * a request asks the server to generate the zip, then the file is downloaded, extracted into
 * "ExtractedTasks", and after a 2 second delay ImportDataOnSubscribe is run with the caller's
 * emitter, importDataIntoDb and deleteInsertJsonData being the import entry points here. Each
 * import first deletes the unsynced documents of its type, then streams the JSON array into the
 * database. The caller's stream receives an empty list rather than parsed tasks, on success and on
 * each handled failure. State shared across calls is the disposable container, the activated event
 * marker read during event parsing, and the download manager, which must be set before a download
 * runs.
 */
package com.cyvino.communicator.data.taskmanager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.data.utility.DocumentIdMapper;
import client.app.core.feature.tasks.DownloadRetryPolicy;
import client.app.core.feature.tasks.ImportDataOnSubscribe;
import client.app.core.feature.tasks.ImportStep;
import client.app.core.feature.tasks.TaskQueueZipOnSubscribe;
import client.app.core.feature.tasks.UnzipCallback;
import client.app.core.feature.tasks.ZipRetryPolicy;
import client.app.core.feature.tasks.ZipSubscribeAction;
import client.app.core.feature.network.api.ZipResponse;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.eventMarker.EventMarkerDao;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class TaskJsonDataSource extends BaseCsvDataSource implements TaskDataSource {

    /**
     * File names looked up inside the extracted folder; the 24/7 name is used by parse247TaskList
     * and the event name by parseEventTaskList.
     */
    private String TASK_247_JSON_FILE = "account_247_task.json";
    private String TASK_EVENT_JSON_FILE = "account_event_task.json";
    /**
     * Set by parseEventTaskList just before event tasks are parsed and read by setEventTaskAlarm
     * for "marker" due sources; stays null when no activated marker document exists.
     */
    private ActivatedEventMarker activatedEventMarker = null;
    /**
     * Holds the zip-generation subscription, the import subscription and anything passed to
     * addDisposable, so disposing it cancels those stages.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Services
     **/
    private ServiceDownloadManger mServiceDownloadManager = null;

    @Override
    public void save247Task(Task247Details task, OnTaskSaveCallback taskSaveCallback) {

    }

    @Override
    public void updateTaskDocument(Result task, boolean isSynced, int userId) {

    }

    @Override
    public void saveEventTask(TaskEventDetails task, OnTaskSaveCallback taskSaveCallback) {

    }

    /**
     * Lazy: nothing is read until subscription, and the emitted list is always empty because the
     * parsed tasks go straight into the database.
     */
    @Override
    public Observable<List<Task247Details>> parse247TaskList(String directoryPath) {

        return new ObservableCreate<>(new ObservableOnSubscribe<List<Task247Details>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Task247Details>> emitter) throws Exception {
                // Replaces the unsynced "task247Details" documents with the file's contents and
                // sets their alarms before the empty list is emitted.
                deleteInsertJsonData("task247Details",
                        getReader(directoryPath + "/" + TASK_247_JSON_FILE),
                        Task247Details.class);
                emitter.onNext(Collections.<Task247Details>emptyList());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<TaskEventDetails>> parseEventTaskList(String directoryPath) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<TaskEventDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TaskEventDetails>> emitter) throws Exception {
                // The activated marker is loaded before parsing because the "marker" due source
                // compares against it. If no marker document exists, the field is cleared.
                Document activeEventMarkerDoc = new EventMarkerDao().getActivatedMarkerDocument();
                activatedEventMarker = null;
                if (activeEventMarkerDoc != null) {
                    com.fasterxml.jackson.databind.ObjectMapper objectMapper = new com.fasterxml.jackson.databind.ObjectMapper();
                    // Marker documents may carry fields the model lacks; ignoring them keeps the
                    // conversion from failing.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // The document is read as a map and converted in memory, so no JSON text is
                    // produced.
                    activatedEventMarker = objectMapper.convertValue(activeEventMarkerDoc.toMap(), ActivatedEventMarker.class);
                }
                deleteInsertJsonData("taskEventDetails",
                        getReader(directoryPath + "/" + TASK_EVENT_JSON_FILE),
                        TaskEventDetails.class);
                emitter.onNext(Collections.<TaskEventDetails>emptyList());
                emitter.onComplete();
            }
        });
    }

    /**
     * Reads a JSON array one element at a time instead of loading the whole file: each element is
     * bound to documentClass, turned back into a map so a "source_text" field can be added, and
     * saved under the document's own id. A null reader leaves the database untouched. 24/7 tasks
     * get their alarm as they are saved; event tasks are collected and get alarms only after the
     * whole array is read.
     */
    @Override
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> documentClass) {
        // Event tasks keyed by their "_id" "$oid" string; a "task" due source names another task
        // by that key, so every task of the batch must be present before any event alarm is
        // computed.
        final HashMap<String, Object> tempTaskDetails = new HashMap<>();
        Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
        if (reader != null) {
            // Create a JSON parser to parse the json resource stream
            try (Reader source = reader; JsonParser jsonParser = new JsonFactory().createParser(source)) {
                com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
                mapper.disable(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                // With these two settings an empty string or empty array in the file becomes null
                // for object-typed fields instead of failing the element.
                mapper.enable(com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                mapper.enable(com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
                // Set the codec for the jsonParser back to the mapper
                jsonParser.setCodec(mapper);
                // Moves the parser to the first token; hasMoreElements, from the base class, then
                // decides before each element whether another one follows.
                jsonParser.nextToken();
                AtomicBoolean hasNext = new AtomicBoolean(hasMoreElements(jsonParser));
                // Continue parsing the tokens until we get to the ending array bracket
                while (hasNext.get()) {
                    // Each element has its own try, so an element that fails to bind or save is
                    // logged and the loop asks hasMoreElements again instead of abandoning the
                    // file.
                    try {
                        BaseDocument document = jsonParser.readValueAs(documentClass);
                        HashMap<String, Object> taskDocData = mapper.convertValue(document, HashMap.class);
                        MutableDocument mutableDoc = new MutableDocument(document.getDocumentId());

                        try {
                            // A failure building the label is logged and the document is still
                            // saved, only without "source_text".
                            if (taskDocData.containsKey("due_details") && taskDocData.get("due_details") instanceof Map) {
                                taskDocData.put("source_text", getEventTaskSourceDetailsText((Map<String, Object>) taskDocData.get("due_details")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mutableDoc.setData(taskDocData);
                        database.save(mutableDoc);
                        // The document is already saved at this point, so a failure below only
                        // affects alarms, not storage.
                        if (documentClass.equals(Task247Details.class)) {
                            set247TaskAlarm(taskDocData, document.getDocumentId());
                        } else {
                            // Requires "_id" to be a map holding "$oid"; otherwise the exception
                            // is caught below and the saved task is simply left out of alarm
                            // scheduling.
                            tempTaskDetails.put(String.valueOf(((HashMap<String, Object>) taskDocData.get("_id")).get("$oid")), taskDocData);
                        }
                        hasNext.set(hasMoreElements(jsonParser));
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasNext.set(hasMoreElements(jsonParser));
                    }
                }
                // Runs for both document classes; for 24/7 tasks the map is empty and nothing is
                // scheduled.
                setEventTaskAlarm(tempTaskDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only tasks whose status_id reads as "0", whether stored as number or text, get an alarm, set
     * exactly at due_date. A non-numeric device_unique_id throws here and is logged, so that task
     * gets no alarm.
     */
    private void set247TaskAlarm(Map<String, Object> taskDocData, String docId) {
        try {
            if (taskDocData.containsKey("status_id") && String.valueOf(taskDocData.get("status_id")).equalsIgnoreCase("0")) {
                Long deviceUniqueId = Long.parseLong(String.valueOf(taskDocData.get("device_unique_id")));
                if (taskDocData.get("due_date") != null && !TextUtils.isEmpty(String.valueOf(taskDocData.get("due_date")))) {
                    setDueDateAlarm(String.valueOf(taskDocData.get("due_date")), "0", docId, deviceUniqueId, true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses dueDate, shifts it by duration minutes and schedules an alarm only if the result is
     * strictly later than now. Example: due 10:00 with duration "15" gives 09:45 when
     * isAlarmBeforeToTime is true and 10:15 otherwise, a shift of 15 * 60 * 1000 = 900000 ms. A
     * date or duration that fails to parse is logged and no alarm is set.
     */
    private void setDueDateAlarm(String dueDate, String duration, String docId, Long deviceUniqueId, boolean is247Task, boolean isAlarmBeforeToTime) {
        try {
            Calendar calendar = AppUtils.parseCalendar(dueDate);
            long alarmTime = calendar.getTimeInMillis();
            Date alarmDate;
            if (isAlarmBeforeToTime) {
                // Minutes times 60 is computed in int, then the 1000L factor widens the product to
                // long milliseconds.
                alarmDate = new Date(alarmTime - (Integer.parseInt(duration) * 60 * 1000L));
            } else {
                alarmDate = new Date(alarmTime + (Integer.parseInt(duration) * 60 * 1000L));
            }
            // The calendar now holds the shifted time, which is what gets scheduled below.
            calendar.setTime(alarmDate);
            Date currentDate = new Date();
            int comp = alarmDate.compareTo(currentDate);
            // Date.compareTo returns exactly 1 when the alarm is later than now, so past or
            // current times are skipped.
            if (comp == 1) {
                // The alarm is keyed by the device unique id narrowed to int, so only its low 32
                // bits are passed on.
                MyApplication.instance.scheduleDueStatusAlarm(deviceUniqueId.intValue(), docId, is247Task, calendar.getTimeInMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules alarms for event tasks with status_id "0" and a due_details map, choosing the base
     * time by due_details "source". An exception in one entry is logged and only that entry is
     * skipped.
     */
    private void setEventTaskAlarm(Map<String, Object> tempTaskDetails) {
        try {
            for (HashMap.Entry<String, Object> entry : tempTaskDetails.entrySet()) {
                try {
                    HashMap<String, Object> taskDocData = (HashMap<String, Object>) entry.getValue();
                    if (taskDocData.containsKey("status_id") && String.valueOf(taskDocData.get("status_id")).equalsIgnoreCase("0") && taskDocData.containsKey("due_details") && taskDocData.get("due_details") instanceof Map) {
                        Long deviceUniqueId = Long.parseLong(String.valueOf(taskDocData.get("device_unique_id")));
                        // The alarm document id is rebuilt from the document type and device
                        // unique id instead of taken from the saved document.
                        String docId = AppUtils.getDocumentId("taskEventDetails", String.valueOf(deviceUniqueId));
                        Map<String, Object> dueDetails = (Map<String, Object>) taskDocData.get("due_details");
                        String source = String.valueOf(dueDetails.get("source"));
                        String duration = String.valueOf(dueDetails.get("time"));
                        // A missing "time" comes through String.valueOf as the text "null" and,
                        // like an empty value, means no offset.
                        if (TextUtils.isEmpty(duration) || duration.equalsIgnoreCase("null")) {
                            duration = "0";
                        }
                        // A missing source becomes "null", matches no case, and so sets no alarm.
                        switch (source) {
                            case "date":
                                setDueDateAlarm(String.valueOf(dueDetails.get("due_date")), duration, docId, deviceUniqueId, false, false);
                                break;
                            // Depends on another task from the same batch: only when that task has
                            // status_id 4 and a nonzero offset is the alarm set at its closed_date
                            // plus the offset. The (int) cast requires status_id to be held as an
                            // Integer there; anything else throws and skips this entry.
                            case "task":
                                String taskId = String.valueOf(dueDetails.get("task_id"));
                                if (tempTaskDetails.containsKey(taskId) && tempTaskDetails.get(taskId) != null) {
                                    HashMap<String, Object> taskMap = (HashMap<String, Object>) tempTaskDetails.get(taskId);
                                    int statusId = (int) taskMap.get("status_id");
                                    if (statusId == 4 && !duration.equalsIgnoreCase("0")) {
                                        setDueDateAlarm(String.valueOf(taskMap.get("closed_date")), duration, docId, deviceUniqueId, false, false);
                                    }
                                }
                                break;
                            // Uses the selected event start time stored in preferences; "before"
                            // subtracts the offset, any other "when" value adds it.
                            case "event":
                                String when = String.valueOf(dueDetails.get("when"));
                                setDueDateAlarm(Pref.getInstance().getSelectedEventStartTime(), duration, docId, deviceUniqueId, false, when.equalsIgnoreCase("before"));
                                break;
                            // Fires only when marker_id matches, ignoring case, the decrypted id
                            // of the activated marker, at that marker's activation time plus the
                            // offset.
                            case "marker":
                                String markerId = String.valueOf(dueDetails.get("marker_id"));
                                if (activatedEventMarker != null && !TextUtils.isEmpty(markerId) && markerId.equalsIgnoreCase(StringSanitizer.decrypt(activatedEventMarker.getMarkerId()))) {
                                    setDueDateAlarm(activatedEventMarker.getActivationTime(), duration, docId, deviceUniqueId, false, false);
                                }
                                break;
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
     * Builds the display label stored as "source_text" from due_details with BundleUtils, drawing
     * on time and when for "event", and on task_name or marker_name, time and units for the other
     * two sources. "date", unknown sources and a null map all give an empty string.
     */
    private String getEventTaskSourceDetailsText(Map<String, Object> dueDetails) {
        if (dueDetails != null) {
            switch (String.valueOf(dueDetails.get("source"))) {
                case "date":
                    break;
                case "event":
                    return BundleUtils.concat(BundleUtils.appendValue(dueDetails, "when",
                            BundleUtils.newStringBuilder(BundleUtils.concat(String.valueOf(dueDetails.get("time")), " minutes"), " ")), " event start");
                case "task":
                    return BundleUtils.appendValue(dueDetails, "units",
                            BundleUtils.newStringBuilder(BundleUtils.appendValue(dueDetails, "time",
                                    BundleUtils.newStringBuilder(String.valueOf(dueDetails.get("task_name")), " +")), " "));
                case "marker":
                    return BundleUtils.appendValue(dueDetails, "units",
                            BundleUtils.newStringBuilder(BundleUtils.appendValue(dueDetails, "time",
                                    BundleUtils.newStringBuilder(String.valueOf(dueDetails.get("marker_name")), " +")), " "));
                default:
                    return "";
            }
        }
        return "";
    }

    @Override
    public void rescheduleTaskDueAlarm() {
    }

    @Override
    public int getTaskCount(String filter) {
        return 0;
    }

    @Override
    public Observable<Integer> getMyTaskCount() {
        return null;
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventTaskList(String eventId) {
        return null;
    }

    @Override
    public Observable<List<TaskEventDetails>> getEventDueTaskCompletionList(String taskId) {
        return null;
    }

    /**
     * Lazily runs the whole generate, download, unzip and import chain for 24/7 tasks only; the
     * caller's stream receives an empty list when it ends.
     */
    @Override
    public Observable<List<Result>> fetch247TaskQueueList(ArrayList<String> documentTypeList, String queryFilterBy, String queryFilterValue, FiltersEntity filter, String taskQueueType) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Result>> emitter) throws Exception {
                startTaskZipDownload(emitter, true, false);
            }
        });
    }

    /**
     * Same chain as the 24/7 fetch, but with only event tasks selected.
     */
    @Override
    public Observable<List<Result>> fetchEventTaskQueueList(ArrayList<String> documentTypeList, String queryFilterBy, String queryFilterValue, FiltersEntity filter, String taskQueueType) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Result>> emitter) throws Exception {
                startTaskZipDownload(emitter, false, true);
            }
        });

    }

    /**
     * The first stage asks the server to build the zip, retried through ZipRetryPolicy; only when
     * that succeeds does the download start. A generation failure that outlasts the retries
     * reaches both doOnError and onError, and ObservableCreate drops the second onNext and
     * onComplete once the stream has completed.
     */
    private void startTaskZipDownload(ObservableEmitter<List<Result>> emitter, boolean isFetch247TaskList, boolean isFetchEventTaskList) {
        try {
            generateTaskQueueZipFile(isFetch247TaskList, isFetchEventTaskList)
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .retryWhen(ZipRetryPolicy.INSTANCE)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            emitter.onNext(Collections.<Result>emptyList());
                            emitter.onComplete();
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            // Registered so disposing the container cancels zip generation.
                            mCompositeDisposable.add(disposable);
                        }
                    }).subscribe(new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // retry(100, predicate) resubscribes the download up to 100 times while
                    // DownloadRetryPolicy accepts the error.
                    downloadTaskZipFile()
                            .retry(100L, DownloadRetryPolicy.INSTANCE)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .doOnSubscribe(new ZipSubscribeAction(TaskJsonDataSource.this))
                            .subscribe(getFileDownloadObserver(emitter, isFetch247TaskList, isFetchEventTaskList));
                }

                @Override
                public void onError(Throwable e) {
                    emitter.onNext(Collections.<Result>emptyList());
                    emitter.onComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Single<JSONObject> generateTaskQueueZipFile(boolean isFetch247TaskList, boolean isFetchEventTaskList) {
        // TaskQueueZipOnSubscribe receives the category flags and this data source, and its Single
        // carries the server's JSON reply.
        return Single.create(new TaskQueueZipOnSubscribe(this, isFetch247TaskList, isFetchEventTaskList));

    }

    @SuppressLint("CheckResult")
    private Single<File> downloadTaskZipFile() {
        return Single.create(this::downloadTasksZip);
    }

    /**
     * Saves the download to the app data path as "tasks.zip" and completes the given emitter with
     * that file or an error. setServiceDownloadManager must have been called first.
     */
    public void downloadTasksZip(SingleEmitter emitter) {
        try {
            mServiceDownloadManager.downloadFileWithListener("/Customer/DataDownload/TaskDataDownload/generateTaskZipFolder",
                    AppUtils.getAppDataPath(MyApplication.instance) + "tasks.zip", new Observer<ZipResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ZipResponse zipResponse) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Each failed attempt lands here; the retried chain reports the last.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .retryWhen(ZipRetryPolicy.INSTANCE)
                    .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // After onError the Single emitter reports disposed, so the error is delivered
                    // once even though the callback below sees it too.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }).subscribe(new BiConsumer<File, Throwable>() {
                        @Override
                        public void accept(File zipFile, Throwable throwable) throws Exception {
                            if (zipFile != null) {
                                zipFile.getAbsolutePath();
                                emitter.onSuccess(zipFile);
                            } else if (!emitter.isDisposed()) {
                                emitter.onError(throwable);
                            }
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private SingleObserver<? super File> getFileDownloadObserver(ObservableEmitter<List<Result>> emitter, boolean isFetch247TaskList, boolean isFetchEventTaskList) {
        return new DisposableSingleObserver<File>() {
            @Override
            public void onSuccess(File zipFile) {
                // Extracts into "ExtractedTasks" under the app data path, the same folder
                // importDataIntoDb reads from.
                AppUtils.<ZipResponse>unzipFile(AppUtils.getAppDataPath(MyApplication.instance), zipFile.getAbsolutePath(), "ExtractedTasks")
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .doOnSubscribe(new UnzipCallback(TaskJsonDataSource.this))
                        .subscribe(getUnZipObserver(emitter, isFetch247TaskList, isFetchEventTaskList));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                emitter.onNext(Collections.<Result>emptyList());
                emitter.onComplete();
            }
        };
    }

    private Observer<ZipResponse> getUnZipObserver(ObservableEmitter<List<Result>> emitter, boolean isFetch247TaskList, boolean isFetchEventTaskList) {
        return new DisposableObserver<ZipResponse>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(ZipResponse zipResponse) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                emitter.onNext(Collections.<Result>emptyList());
                emitter.onComplete();
            }

            @Override
            public void onComplete() {
                ImportDataOnSubscribe onSubscribe = new ImportDataOnSubscribe(TaskJsonDataSource.this, emitter, isFetch247TaskList, isFetchEventTaskList);
                // Import the extracted files after a short delay
                new CompletableFromAction(onSubscribe).delay(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe();
            }
        };
    }

    /**
     * Builds one parse source per selected category, 24/7 first, then event, and concatMap with
     * ImportStep runs them one at a time in that order. When neither flag is set nothing is parsed
     * and the caller gets an empty list immediately.
     */
    @SuppressLint("CheckResult")
    public final void importDataIntoDb(ObservableEmitter<List<Result>> emitter, boolean isFetch247TaskList, boolean isFetchEventTaskList) {

        // Must match the folder name used when unzipping.
        String taskJsonPath = AppUtils.getAppDataPath(MyApplication.instance) + "ExtractedTasks";
        ArrayList<Observable<?>> list = new ArrayList<>();
        if (isFetch247TaskList) {
            Observable<List<Task247Details>> category247Task = parse247TaskList(taskJsonPath);
            list.add(category247Task);
        }
        if (isFetchEventTaskList) {
            Observable<List<TaskEventDetails>> categoryEventTask = parseEventTaskList(taskJsonPath);
            list.add(categoryEventTask);
        }

        if (list.size() > 0) {
            Observable taskSources = new ObservableFromIterable<>(list);
            taskSources.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    emitter.onNext(Collections.<Result>emptyList());
                    emitter.onComplete();
                }
            }).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable b) throws Exception {
                    mCompositeDisposable.add(b);
                }
            }).concatMap(new ImportStep(this)).subscribe(new DisposableObserver<Integer>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    emitter.onNext(Collections.<Result>emptyList());
                    emitter.onComplete();
                }

                @Override
                public void onNext(Integer count) {
                }

                // Reached after every selected category is imported; the caller is told only that
                // the work has ended.
                @Override
                public void onComplete() {
                    emitter.onNext(Collections.<Result>emptyList());
                    emitter.onComplete();
                }
            });

        } else {
            emitter.onNext(Collections.<Result>emptyList());
            emitter.onComplete();
        }
    }

    /**
     * The argument is cast, so passing anything that is not a Disposable throws
     * ClassCastException.
     */
    public void addDisposable(Object o) {
        mCompositeDisposable.add((Disposable) o);
    }

    /**
     * Replaces the stored documents of one type with the file's contents. Only documents whose
     * is_sync is 0 are deleted, so the rest survive the import; a null reader leaves everything
     * unchanged.
     */
    @Override
    public <E extends BaseDocument> void deleteInsertJsonData(final String documentType, Reader resource, final Class<E> typeClass) {
        if (resource == null) {
            return;
        }
        final Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
        final Expression typeExpression = Expression.property("documentType").equalTo(Expression.string(documentType));
        final Expression syncExpression = Expression.property("is_sync").equalTo(Expression.intValue(Integer.parseInt("0")));

        Query query = null;
        query = QueryBuilder.select(
                SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(typeExpression.and(syncExpression));

        try {
            // The query runs synchronously and each matching id is deleted on the calling thread
            // before parsing starts.
            Observable.fromIterable(query.execute())
                    .map(DocumentIdMapper.INSTANCE)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String docId) throws CouchbaseLiteException {
                            Document document = database.getDocument(docId);
                            if (document != null) {
                                database.delete(document);

                            }
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        parseJson(resource, typeClass);
    }

    /**
     * Must be called before downloadTasksZip runs, since the download goes through this manager.
     */
    public void setServiceDownloadManager(ServiceDownloadManger mServiceDownloadManager) {
        this.mServiceDownloadManager = mServiceDownloadManager;
    }
}
