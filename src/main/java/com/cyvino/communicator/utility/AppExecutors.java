package com.cyvino.communicator.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors, handed to Schedulers.from by the data sources and screens:
 * backgroundExecutor for general work off the main thread, ioExecutor for database, file and
 * network work, and uiThread, which posts to the main Looper. The pools grow as needed, so work
 * that waits on other work in the same pool cannot starve it; their threads are daemons.
 */
public final class AppExecutors {

    private static AppExecutors instance;

    public final Executor backgroundExecutor;
    public final Executor ioExecutor;
    public final Executor uiThread;

    private AppExecutors() {
        backgroundExecutor = newPool("background");
        ioExecutor = newPool("io");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        uiThread = mainHandler::post;
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    private static ExecutorService newPool(String name) {
        AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
