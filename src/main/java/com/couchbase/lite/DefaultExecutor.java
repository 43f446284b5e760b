/*
 * Runs each submitted task on the Android main thread by posting it to a handler bound to the main
 * looper, through one lazily created shared instance.
 */
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class DefaultExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static DefaultExecutor _instance;

    public static DefaultExecutor instance() {
        // The instance is created on the first call and returned on every later call.
        if(_instance == null) _instance = new DefaultExecutor();
        return _instance;
    }

    private DefaultExecutor() {}

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
