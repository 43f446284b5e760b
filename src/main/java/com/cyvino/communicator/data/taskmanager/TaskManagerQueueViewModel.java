/*
 * Holds the state behind the two task queues (247 and event) and decides how their lists are
 * loaded: from the local database, refreshed from the server, or, when both stored counts are
 * zero, rebuilt from a server-generated zip. The zip path chains generation, download, unzip and a
 * delayed import, each step starting the next from its success or completion callback. Results
 * reach the UI through LiveData: the list observers carry query results, and the database-update
 * observer carries either a map of queue keys to reload or null on failure. Rx subscriptions added
 * to the CompositeDisposable are disposed in onCleared, and setServiceDownloadManager must run
 * before any zip download.
 */
package com.cyvino.communicator.data.taskmanager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cyvino.communicator.utility.AppUtils;

import app.core.common.data.network.listener.ProgressInfo;
import app.core.common.data.taskqueue.DownloadRetryPredicate;
import app.core.common.data.taskqueue.GenerateTaskZipOnSubscribe;
import app.core.common.data.taskqueue.ImportResultMapper;
import app.core.common.data.taskqueue.ZipDownloadRetryHandler;
import app.core.common.data.taskqueue.ZipGenerationRetryHandler;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.sync.SyncServiceController;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.Result;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends AndroidViewModel so the Application is at hand for the app data path and for broadcasts.
 */
public class TaskManagerQueueViewModel extends AndroidViewModel {
    private ServiceDownloadManger mServiceDownloadManager = null;
    private String searchText;
    /**
     * Records which queue the last clicked item came from; it is set together with taskId.
     */
    private boolean is247task;
    /**
     * Passed to every fetch of its queue; null until the matching setter runs.
     */
    private FiltersEntity m247TaskFiltersEntity, mEventTaskFiltersEntity;
    private boolean is247TaskList = true;
    /**
     * Read once in the constructor and not changed elsewhere in this class; a zero count switches
     * that queue's server fetch to ZIP mode.
     */
    private int dailyTaskCount = 0, eventTaskCount = 0;
    /**
     * Property names each queue query selects; filled once by initFieldList and passed to every
     * fetch.
     */
    private ArrayList<String> dbFieldList247Task = new ArrayList<>();
    private ArrayList<String> dbFieldListEventTask = new ArrayList<>();
    private TaskRepository mTaskRepository = null;

    private MutableLiveData<ArrayList<Result>> _247TaskListObserver = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Result>> _eventTaskListObserver = new MutableLiveData<>();
    /**
     * Null means the refresh failed or had nothing to fetch; a map holding REFRESH_247_TASK_QUEUE
     * and/or REFRESH_EVENT_TASK_QUEUE names the queues that were refreshed.
     */
    private MutableLiveData<HashMap<String, Object>> mTaskQueueDatabaseUpdateObserver = new MutableLiveData<>();
    private MutableLiveData<Integer> mTabChangeObserver = new MutableLiveData<>();
    /**
     * Receives true whenever a local load ends, whether it succeeded or failed.
     */
    private MutableLiveData<Boolean> mHideProgressLoadingDialogObserver = new MutableLiveData<>();
    /**
     * Carries the id of the clicked queue item; it is written with setValue, so writes must come
     * from the main thread.
     */
    private MutableLiveData<String> taskId = new MutableLiveData<>();
    /**
     * Disposed in onCleared; once disposed, any subscription added later is disposed at once.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public final String REFRESH_247_TASK_QUEUE = "247_TASK_QUEUE";
    public final String REFRESH_EVENT_TASK_QUEUE = "EVENT_TASK_QUEUE";
    /**
     * Empty until setDeviceId runs; each repository fetch receives the value current at the time
     * of the call.
     */
    private String deviceId = "", deviceName = "";

    public TaskManagerQueueViewModel(Application application) {
        super(application);
        // The counts are read from the repository only here, so the zip-or-fetch choice in
        // startTaskQueueLoading uses the counts as they were at construction.
        mTaskRepository = new TaskRepository(new TaskLocalDataSource(), new TaskRemoteDataSource(), new TaskJsonDataSource());
        dailyTaskCount = mTaskRepository.getTaskCount("task247Details");
        eventTaskCount = mTaskRepository.getTaskCount("taskEventDetails");
        initFieldList();
    }

    /**
     * Builds one observable per requested queue, in ZIP mode when its zip flag is set and REMOTE
     * otherwise, and merges them. The emitted lists are not kept; only completion matters, and it
     * posts a map naming the refreshed queues, while any error posts null.
     */
    private void fetchUpdatedTaskListFromServer(boolean refresh247TaskQueue, boolean refreshEventTaskQueue, boolean generateZipTemplate247, boolean generateZipTemplateEventTask, String searchQuery) {
        ArrayList<Observable<List<Result>>> queues = new ArrayList<>();
        if (refresh247TaskQueue) {
            queues.add(mTaskRepository.fetch247TaskQueueList(dbFieldList247Task, generateZipTemplate247 ? "ZIP" : "REMOTE", searchQuery, m247TaskFiltersEntity, getDeviceId()));
        }
        if (refreshEventTaskQueue) {
            queues.add(mTaskRepository.fetchEventTaskQueueList(dbFieldListEventTask, generateZipTemplateEventTask ? "ZIP" : "REMOTE", searchQuery, mEventTaskFiltersEntity, getDeviceId()));
        }
        // With neither refresh flag set nothing is fetched, and null is posted, the same signal as
        // a failure.
        if (queues.size() > 0) {
            // flatMap subscribes to each queue observable without waiting for the previous one, so
            // the 247 and event fetches can overlap.
            new ObservableFromIterable<>(queues).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    mCompositeDisposable.add(disposable);
                }
            }).observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).flatMap(new Function<Observable<List<Result>>, io.reactivex.ObservableSource<List<Result>>>() {
                @Override
                public io.reactivex.ObservableSource<List<Result>> apply(Observable<List<Result>> listFlowable) throws Exception {
                    return listFlowable;
                }
            }).subscribe(new DisposableObserver<List<Result>>() {
                @Override
                public void onComplete() {
                    // Runs once after every queue completes; for example, refreshing only the
                    // event queue posts a map holding just REFRESH_EVENT_TASK_QUEUE -> true.
                    HashMap<String, Object> data = new HashMap<>();
                    if (refresh247TaskQueue)
                        data.put(REFRESH_247_TASK_QUEUE, true);
                    if (refreshEventTaskQueue)
                        data.put(REFRESH_EVENT_TASK_QUEUE, true);
                    mTaskQueueDatabaseUpdateObserver.postValue(data);
                }

                @Override
                public void onNext(List<Result> ts) {
                    int  lol = ts.size();
                }

                @Override
                public void onError(Throwable throwable) {
                    // The first error from either queue ends the whole merge, so the other queue's
                    // completion is never reported.
                    mTaskQueueDatabaseUpdateObserver.postValue(null);
                }
            });
        } else {
            mTaskQueueDatabaseUpdateObserver.postValue(null);
        }
    }

    /**
     * Chooses the load path from the two flags and the stored counts. For example, (true, true)
     * with both counts zero downloads the full zip; (true, true) with 5 daily tasks and 0 event
     * tasks fetches both queues from the server, the event queue in ZIP mode; (false, false) only
     * reads the local database.
     */
    public void startTaskQueueLoading(boolean refresh247TaskQueue, boolean refreshEventTaskQueue) {
        if (!refresh247TaskQueue && !refreshEventTaskQueue) {
            // With both flags false, the local load requests no queue, so it only posts the
            // hide-progress signal.
            loadTaskListFromLocalDatabase(false, false, "");
        } else if (refresh247TaskQueue && this.dailyTaskCount == 0 && refreshEventTaskQueue && this.eventTaskCount == 0) {
            // Only when both queues are requested and both are empty is everything fetched as one
            // zip instead of per-queue requests.
            startTaskZipDownload(true, true);
        } else if (refresh247TaskQueue && refreshEventTaskQueue) {
            fetchUpdatedTaskListFromServer(true, true, dailyTaskCount == 0, eventTaskCount == 0, "");
        } else if (refresh247TaskQueue && !refreshEventTaskQueue) {
            fetchUpdatedTaskListFromServer(true, false, dailyTaskCount == 0, false, "");
        } else if (refreshEventTaskQueue && !refresh247TaskQueue) {
            fetchUpdatedTaskListFromServer(false, true, false, eventTaskCount == 0, "");
        }
    }

    /**
     * Asks the server to build the task zip, retrying through ZipGenerationRetryHandler. On
     * success it downloads the zip with up to 100 resubscriptions while DownloadRetryPredicate
     * allows them; unzip and import follow from the download observer.
     */
    private void startTaskZipDownload(boolean isRefresh247tap, boolean isRefreshEventTab) {
        try {
            // doOnError sits before retryWhen, so it posts null on every failed generation
            // attempt, including attempts that a later retry recovers from.
            generateTaskQueueZipFile(isRefresh247tap, isRefreshEventTab)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mTaskQueueDatabaseUpdateObserver.postValue(null);
                        }
                    }).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).retryWhen(ZipGenerationRetryHandler.INSTANCE).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    mCompositeDisposable.add(disposable);
                }
            }).subscribe(new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Each resubscription calls requestTaskZipFolder again and starts a new
                    // download; the subscription is added to mCompositeDisposable through
                    // addDisposable.
                    downloadTaskZipFile().retry(100L, DownloadRetryPredicate.INSTANCE)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).doOnSubscribe(disposable -> addDisposable(disposable)).subscribe(getFileDownloadObserver());
                }

                @Override
                public void onError(Throwable t) {
                    // Reached once generation retries are exhausted, so the UI receives null as
                    // the final failure.
                    mTaskQueueDatabaseUpdateObserver.postValue(null);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the chain land here; errors during execution
            // go to the observers above.
            e.printStackTrace();
        }
    }

    /**
     * Queries the requested queues in LOCAL mode, publishes each result to its own list LiveData
     * after all queries complete, and then signals that the progress dialog can hide.
     */
    public void loadTaskListFromLocalDatabase(boolean refresh247TaskQueue, boolean refreshEventTaskQueue, String searchQuery) {
        try {
            is247TaskList = refresh247TaskQueue;
            // Filled in onNext and posted only from onComplete, so observers receive complete
            // lists.
            ArrayList<Result> task247QueueList = new ArrayList<>();
            ArrayList<Result> taskEventQueueList = new ArrayList<>();
            ArrayList<Observable<List<Result>>> queues = new ArrayList<>();
            if (refresh247TaskQueue) {
                queues.add(mTaskRepository.fetch247TaskQueueList(dbFieldList247Task, "LOCAL", searchQuery, m247TaskFiltersEntity, getDeviceId()));
            }

            if (refreshEventTaskQueue) {
                queues.add(mTaskRepository.fetchEventTaskQueueList(dbFieldListEventTask, "LOCAL", searchQuery, mEventTaskFiltersEntity, getDeviceId()));
            }

            if (queues.size() > 0) {
                new ObservableFromIterable<>(queues).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mCompositeDisposable.add(disposable);
                    }
                }).observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).flatMap(new Function<Observable<List<Result>>, io.reactivex.ObservableSource<List<Result>>>() {
                    @Override
                    public io.reactivex.ObservableSource<List<Result>> apply(Observable<List<Result>> listFlowable) throws Exception {
                        return listFlowable;
                    }
                }).subscribe(new DisposableObserver<List<Result>>() {

                    @Override
                    public void onError(Throwable t) {
                        // On error neither list is posted; only the progress dialog is released.
                        mHideProgressLoadingDialogObserver.postValue(true);
                    }

                    @Override
                    public void onComplete() {
                        if (refresh247TaskQueue) {
                            _247TaskListObserver.postValue(task247QueueList);
                        }

                        if (refreshEventTaskQueue) {
                            _eventTaskListObserver.postValue(taskEventQueueList);
                        }

                        mHideProgressLoadingDialogObserver.postValue(true);
                    }

                    @Override
                    public void onNext(List<Result> resultArrayList) {
                        // Merged results can arrive in any order, so each list's queue is
                        // identified by the documentType of its first row. An empty result cannot
                        // be identified, so its queue's list stays empty and is posted empty.
                        if (resultArrayList != null && resultArrayList.size() > 0) {
                            Result doc = resultArrayList.get(0);
                            // Any documentType other than task247Details, compared ignoring case,
                            // is filed under the event queue.
                            if (doc.getString("documentType").equalsIgnoreCase("task247Details")) {
                                task247QueueList.clear();
                                task247QueueList.addAll(resultArrayList);
                            } else {
                                taskEventQueueList.clear();
                                taskEventQueueList.addAll(resultArrayList);
                            }
                        }
                    }
                });

            } else {
                // The queue list is empty only when both flags are false, so neither post below
                // runs and only the progress signal goes out.
                if (refresh247TaskQueue) {
                    _247TaskListObserver.postValue(task247QueueList);
                }

                if (refreshEventTaskQueue) {
                    _eventTaskListObserver.postValue(taskEventQueueList);
                }

                mHideProgressLoadingDialogObserver.postValue(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the document properties each queue query selects. Only the event list has source_text
     * and due_details, and only the 247 list has scheduleData. Both lists include documentType,
     * which loadTaskListFromLocalDatabase reads from each result to route the list.
     */
    private void initFieldList() {
        dbFieldList247Task.add("_id");
        dbFieldList247Task.add("device_unique_id");
        dbFieldList247Task.add("task_number");
        dbFieldList247Task.add("task_name");
        dbFieldList247Task.add("created_on");
        dbFieldList247Task.add("status_id");
        dbFieldList247Task.add("order");
        dbFieldList247Task.add("is_sync");
        dbFieldList247Task.add("due_date");
        dbFieldList247Task.add("summary");
        dbFieldList247Task.add("is_deleted");
        dbFieldList247Task.add("location_id");
        dbFieldList247Task.add("section_id");
        dbFieldList247Task.add("priority_id");
        dbFieldList247Task.add("documentType");
        dbFieldList247Task.add("scheduleData");
        dbFieldList247Task.add("created_date");
        dbFieldList247Task.add("in_progress_date");
        dbFieldList247Task.add("suspended_date");
        dbFieldList247Task.add("closed_date");


        dbFieldListEventTask.add("_id");
        dbFieldListEventTask.add("device_unique_id");
        dbFieldListEventTask.add("task_number");
        dbFieldListEventTask.add("task_name");
        dbFieldListEventTask.add("created_on");
        dbFieldListEventTask.add("status_id");
        dbFieldListEventTask.add("order");
        dbFieldListEventTask.add("is_sync");
        dbFieldListEventTask.add("source_text");
        dbFieldListEventTask.add("summary");
        dbFieldListEventTask.add("due_details");
        dbFieldListEventTask.add("is_deleted");
        dbFieldListEventTask.add("location_id");
        dbFieldListEventTask.add("section_id");
        dbFieldListEventTask.add("priority_id");
        dbFieldListEventTask.add("documentType");
        dbFieldListEventTask.add("created_date");
        dbFieldListEventTask.add("in_progress_date");
        dbFieldListEventTask.add("suspended_date");
        dbFieldListEventTask.add("closed_date");
        dbFieldListEventTask.add("due_date");
    }

    /**
     * The subscription logic is in GenerateTaskZipOnSubscribe, which receives this view model and
     * both tab flags; each subscription, including each retry, runs it again.
     */
    private Single<JSONObject> generateTaskQueueZipFile(final boolean is247TaskTabSelected, final boolean isEventTabSelected) {
        return Single.create(new GenerateTaskZipOnSubscribe(this, is247TaskTabSelected, isEventTabSelected));
    }

    @SuppressLint("CheckResult")
    private Single<File> downloadTaskZipFile() {
        // Nothing is downloaded until subscription, and each subscription starts its own request.
        return Single.create(this::requestTaskZipFolder);
    }

    /**
     * Needs setServiceDownloadManager to have been called; the field starts null. The emitter ends
     * with the file, or with the error of the final attempt.
     */
    public void requestTaskZipFolder(final SingleEmitter<File> emitter) {
        try {
            // setDisposable ties the inner download to this emitter, so disposing the outer Single
            // cancels it. The zip is saved as tasks.zip directly under the app data path.
            emitter.setDisposable(mServiceDownloadManager.downloadFileWithListener("/Customer/DataDownload/TaskDataDownload/generateTaskZipFolder", AppUtils.getAppDataPath(getApplication().getApplicationContext()) + "tasks.zip", new io.reactivex.Observer<ProgressInfo>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable t) {
                    // Each failed attempt lands here; the retried chain reports the last.
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(ProgressInfo downloadPercent) {
                }
            }).doOnError(new Consumer<Throwable>() {
                // Errors are logged here before ZipDownloadRetryHandler decides whether to retry,
                // so every attempt is logged. Only after those retries end does the error reach
                // the emitter and the outer retry in startTaskZipDownload.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            })
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).retryWhen(ZipDownloadRetryHandler.INSTANCE)
                    .subscribe(new io.reactivex.functions.BiConsumer<File, Throwable>() {
                        // Exactly one argument is non-null: a file means success; otherwise the
                        // error ends the outer Single, whose own retry may call this method again.
                        @Override
                        public void accept(File file, Throwable throwable) throws Exception {
                            if (file != null) {
                                emitter.onSuccess(file);
                            } else {
                                emitter.onError(throwable);
                            }
                        }
                    }));
        } catch (NullPointerException e) {
            // Only a NullPointerException thrown while starting the download is caught here; any
            // other exception leaves this method, and Single.create passes it to the subscriber as
            // an error.
            e.printStackTrace();
        }
    }


    /**
     * Continues the zip path after the download: unzipFile receives the app data path, the
     * downloaded file and the name ExtractedTasks, which must match the folder that
     * importDataIntoDb reads.
     */
    private SingleObserver<? super File>

    getFileDownloadObserver() {
        return new DisposableSingleObserver<File>() {
            @Override
            public void onSuccess(File file) {
                String zipSavePath = AppUtils.getAppDataPath(getApplication().getApplicationContext());
                AppUtils.unzipFile(zipSavePath, file.getAbsolutePath(), "ExtractedTasks")
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .doOnSubscribe(disposable -> addDisposable(disposable))
                        .subscribe(getUnZipObserver());
            }

            @Override
            public void onError(final Throwable e) {
                e.printStackTrace();
                // A download that still fails after all retries ends the zip path with a null
                // update.
                mTaskQueueDatabaseUpdateObserver.postValue(null);
            }
        };
    }

    /**
     * Unzip progress events are received but not used; only completion and failure act.
     */
    private io.reactivex.Observer<ProgressInfo> getUnZipObserver() {
        return new DisposableObserver<ProgressInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // importDataIntoDb posts the final update for both queues once the delayed import has
            // run.
            @Override
            public void onComplete() {
                // import the extracted files after a short delay
                new CompletableFromAction(() -> importDataIntoDb()).delay(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe();

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // An unzip failure ends the zip path with a null update, and no import runs.
                mTaskQueueDatabaseUpdateObserver.postValue(null);
            }

            @Override
            public void onNext(ProgressInfo unZipResponse) {
            }
        };
    }

    @Override
    public void onCleared() {
        super.onCleared();
        mCompositeDisposable.dispose();
    }

    /**
     * Parses the 247 task files and then the event task files from the extracted folder and
     * imports them through ImportResultMapper. concatMap finishes the 247 import before it starts
     * the event import; completion posts a map asking both queues to reload, and an error posts
     * null.
     */
    @SuppressLint("CheckResult")
    public final void importDataIntoDb() {
        String zipSavePath = AppUtils.getAppDataPath(getApplication().getApplicationContext());
        // Must match the folder name passed to unzipFile in getFileDownloadObserver.
        String extractedFolderPath = zipSavePath + "ExtractedTasks";
        ArrayList<Observable> monoList = new ArrayList<>();
        monoList.add(mTaskRepository.parse247TaskList(extractedFolderPath));
        monoList.add(mTaskRepository.parseEventTaskList(extractedFolderPath));
        Observable parseObservable = new ObservableFromIterable<>(monoList);
        // This doOnError sits above concatMap, so it sees only errors of the source list; errors
        // from the parsers or the mapper reach onError below.
        parseObservable.doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mTaskQueueDatabaseUpdateObserver.postValue(null);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                mCompositeDisposable.add(disposable);
            }
        }).concatMap(new ImportResultMapper(this)).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer value) {
                String lol = "onNext: " + value;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mTaskQueueDatabaseUpdateObserver.postValue(null);
            }

            @Override
            public void onComplete() {
                // Both keys are set regardless of which tab started the zip download.
                HashMap<String, Object> data = new HashMap<>();
                data.put(REFRESH_247_TASK_QUEUE, true);
                data.put(REFRESH_EVENT_TASK_QUEUE, true);
                mTaskQueueDatabaseUpdateObserver.postValue(data);
            }
        });
    }

    /**
     * Re-fetches one queue from the server in REMOTE mode with the given search text; any tab name
     * other than task247Details (ignoring case) refreshes the event queue.
     */
    public void onPullToRefresh(String queueTabName, String queryText) {
        if (queueTabName.equalsIgnoreCase("task247Details")) {
            fetchUpdatedTaskListFromServer(true, false, false, false, queryText);
        } else {
            fetchUpdatedTaskListFromServer(false, true, false, false, queryText);
        }
    }

    /**
     * Applies statusid to each selected document, then reloads that tab's queue from the local
     * database and broadcasts the change. Only the map's values are used.
     */
    public void performDeleteRestoreAction(int statusid, boolean is247TaskTab, HashMap<String, Result> selectedQueueItems) {
        // observeOn moves delivery to the main thread, so updateTaskDocument runs there, one
        // document at a time.
        Observable.fromIterable(selectedQueueItems.entrySet())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Map.Entry<String, Result>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map.Entry<String, Result> selectedTaskEntry) {
                        Result selectedDoc = selectedTaskEntry.getValue();
                        mTaskRepository.updateTaskDocument(selectedDoc, is247TaskTab, statusid);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        // The reload runs once, after the update call for the last selected
                        // document.
                        if (is247TaskTab)
                            loadTaskListFromLocalDatabase(true, false, "");
                        else
                            loadTaskListFromLocalDatabase(false, true, "");

                        final Intent broadcastIntent = new Intent("task_context_action_mode_menu");
                        broadcastIntent.putExtra("IS_247_TASK", is247TaskTab);
                        // The extra key begins with a space, so receivers must read it exactly as
                        // " action"; statusid 1 sends 1, and any other status sends 0.
                        broadcastIntent.putExtra(" action", statusid == 1 ? 1 : 0);
                        getApplication().getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                });
    }

    /**
     * For each selected document, builds its document id from the tab's document type and its
     * device_unique_id and enqueues a save-or-update worker for it. The enqueue calls run on the
     * main thread.
     */
    public void scheduleTaskUpdateWorker(boolean is247TaskTab, HashMap<String, Result> selectedQueueItems) {
        Observable.fromIterable(selectedQueueItems.entrySet())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Map.Entry<String, Result>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map.Entry<String, Result> selectedTaskEntry) {
                        Result selectedDoc = selectedTaskEntry.getValue();
                        // The task number decides between the save and update endpoints in getAPI.
                        String taskNumber = selectedDoc.getString("task_number");
                        String taskDocumentID = AppUtils.getDocumentId(is247TaskTab ? "task247Details" : "taskEventDetails", selectedDoc.getString("device_unique_id"));
                        scheduleTaskUpdateWorker(taskNumber, taskDocumentID, is247TaskTab);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Enqueues the SaveTaskWorker that sends one stored task (by its document id) to the save or
     * update endpoint that its task number calls for; TaskActivity hands each saved task here.
     */
    public static void scheduleTaskUpdateWorker(String taskNumber, String taskDocumentID, boolean is247TaskTab) {
        // The worker's input holds the endpoint from getAPI, the id of the stored document to
        // send, and which queue the document belongs to.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("url", getAPI(taskNumber, is247TaskTab));
        dataMap.put("request_type", 0);
        dataMap.put("input_data_type", "input_data_type_json_object");
        dataMap.put("documentId", taskDocumentID);
        dataMap.put("is247Task", is247TaskTab);
        androidx.work.Data inputData = new androidx.work.Data(dataMap);
        androidx.work.Data.toByteArrayInternal(inputData);
        SyncServiceController.getInstance().enqueueWorker(SaveTaskWorker.class, inputData, taskDocumentID);
    }

    /**
     * The first argument is the task number. A null or empty value, or "####" in any case, selects
     * the save endpoint, and anything else selects update. For example, "T-7" on the 247 tab gives
     * /task/update247Task, and "" on the event tab gives /event/saveEventTask.
     */
    private static String getAPI(String isSync, boolean is247TaskTab) {
        String apiURL = "";
        if (!TextUtils.isEmpty(isSync)) {
            if (isSync.equalsIgnoreCase("####")) {
                if (is247TaskTab)
                    apiURL = "/task/save247Task";
                else
                    apiURL = "/event/saveEventTask";
            } else {
                if (is247TaskTab)
                    apiURL = "/task/update247Task";
                else
                    apiURL = "/event/updateEventTask";
            }
        } else {
            if (is247TaskTab)
                apiURL = "/task/save247Task";
            else
                apiURL = "/event/saveEventTask";
        }
        return apiURL;
    }

    public int getDailyTaskCount() {
        return dailyTaskCount;
    }

    public int getEventTaskCount() {
        return eventTaskCount;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isIs247task() {
        return is247task;
    }

    public void setIs247task(boolean is247task) {
        this.is247task = is247task;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * LiveData.setValue must be called on the main thread, so this method must be called there
     * too.
     */
    public void loadTaskDetailsOnQueueItemClick(Result selectedDoc, boolean is247TaskTabSelected) {
        setIs247task(is247TaskTabSelected);
        this.taskId.setValue(selectedDoc.getString("id"));
    }

    public void set247TaskFiltersEntity(FiltersEntity m247TaskFiltersEntity) {
        this.m247TaskFiltersEntity = m247TaskFiltersEntity;
    }

    public void setEventTaskFiltersEntity(FiltersEntity mEventTaskFiltersEntity) {
        this.mEventTaskFiltersEntity = mEventTaskFiltersEntity;
    }

    /**
     * Serializes the filter with Jackson default typing enabled, which adds type information for
     * polymorphic values to the JSON. A serialization error is logged, and nothing is stored.
     */
    public void setFilterDataToPref(FiltersEntity dTempredFiltersEntity, String queueName) {
        ObjectMapper Obj = new ObjectMapper();
        Obj.enableDefaultTyping();
        try {
            String jsonStr = Obj.writeValueAsString(dTempredFiltersEntity);
            Pref.getInstance().setQueueFilters(jsonStr, queueName);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored filter for the queue. If none is stored, it builds a default (statuses 0
     * to 3, statusDeleted 0, sort by Status) and stores it, so later calls read it back instead of
     * rebuilding it.
     */
    public FiltersEntity initializeDefaultFilterEntity(String queueName) {
        FiltersEntity dTempredFiltersEntity = Pref.getInstance().getSelectedQueueFiltersData(queueName);
        if (dTempredFiltersEntity == null) {
            dTempredFiltersEntity = new FiltersEntity();
            ArrayList<Integer> statusArrayList = new ArrayList<>();
            statusArrayList.add(0);
            statusArrayList.add(1);
            statusArrayList.add(2);
            statusArrayList.add(3);
            dTempredFiltersEntity.setSelectedStatusArrayList(statusArrayList);
            dTempredFiltersEntity.setStatusDeleted(0);
            dTempredFiltersEntity.setSortBy("Status");
            setFilterDataToPref(dTempredFiltersEntity, queueName);
        }
        return dTempredFiltersEntity;
    }

    public MutableLiveData<ArrayList<Result>> get247TaskListObserver() {
        return _247TaskListObserver;
    }

    public MutableLiveData<ArrayList<Result>> getEventTaskListObserver() {
        return _eventTaskListObserver;
    }

    public MutableLiveData<HashMap<String, Object>> getTaskQueueDatabaseUpdateObserver() {
        return mTaskQueueDatabaseUpdateObserver;
    }

    public MutableLiveData<Integer> getTabChangeObserver() {
        return mTabChangeObserver;
    }

    /**
     * Must run before any zip download; the repository receives the same manager for its own
     * requests.
     */
    public void setServiceDownloadManager(ServiceDownloadManger serviceDownloadManager) {
        this.mServiceDownloadManager = serviceDownloadManager;
        this.mTaskRepository.setServiceDownloadManager(serviceDownloadManager);
    }

    public MutableLiveData<Boolean> getHideProgressLoadingDialogObserver() {
        return mHideProgressLoadingDialogObserver;
    }

    /**
     * The argument is cast to Disposable; any other type throws ClassCastException.
     */
    public void addDisposable(Object obj) {
        mCompositeDisposable.add((Disposable) obj);
    }

    public MutableLiveData<String> getTaskId() {
        return taskId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
