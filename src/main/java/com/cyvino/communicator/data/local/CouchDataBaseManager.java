/*
 * Keeps one process-wide pair of Couchbase Lite databases: a main database whose name depends on
 * whether the application reports trackpad mode, and a separate task database. The lazily created
 * singleton opens both in its constructor through initDB, and callers reach them through the two
 * getters. resetDatabase deletes both, clears shared preferences while keeping the Firebase token
 * and the foreground flag, then reopens both through initDB. If opening fails, the exception is
 * only printed, so either getter can return null.
 */
package com.cyvino.communicator.data.local;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;

public class CouchDataBaseManager {

    /**
     * volatile makes sure other threads see a fully constructed instance when getInstance uses
     * double-checked locking.
     */
    private static volatile CouchDataBaseManager ourInstance;

    private Database database;
    private Database db_task;

    public static final String COMMUNICATOR_DATABASE = "24/7 Communicator";
    public static final String TRACKPAD_DATABASE = "24/7 Trackpad";
    public static final String TASK_DATABASE_NAME = "247_db_task";

    private CouchDataBaseManager() {
        initDB();
    }

    public static CouchDataBaseManager getInstance() {
        if (ourInstance == null) {
            synchronized (CouchDataBaseManager.class) {
                // The second check runs under the class lock, so two threads that both saw null
                // still build only one instance.
                if (ourInstance == null) {
                    ourInstance = new CouchDataBaseManager();
                }
            }
        }
        return ourInstance;
    }

    public Database getDatabase() {
        return database;
    }

    public Database getTaskDatabase() {
        return db_task;
    }

    /**
     * Opens only the databases that are still null, so calling it again after resetDatabase
     * reopens just what was deleted. If opening the main database throws, the catch also skips the
     * task database, which stays null.
     */
    public void initDB() {
        try {
            if (database == null) {
                DatabaseConfiguration config = new DatabaseConfiguration(MyApplication.instance);
                // The mode is read only when the database is opened, so the chosen name stays
                // until the field is nulled and the database reopened.
                if (MyApplication.instance.isTrackpad()) {
                    database = new Database(TRACKPAD_DATABASE, config);
                } else {
                    database = new Database(COMMUNICATOR_DATABASE, config);
                }
            }
            if (db_task == null) {
                DatabaseConfiguration config = new DatabaseConfiguration(MyApplication.instance);
                db_task = new Database(TASK_DATABASE_NAME, config);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    public void resetDatabase() {

        try {
            if (database != null) {
                database.delete();
                database = null;
            }

            if (db_task != null) {
                // This inner try lets a failed task-database delete still go on to clear
                // preferences and reopen; a failed main delete jumps to the outer catch and skips
                // all of that.
                try {
                    db_task.delete();
                    db_task = null;
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }

            // Both values are read before the clear and written back after it, so they survive the
            // reset.
            String firebaseToken = Pref.getInstance().getFirebaseToken();
            boolean appInForeground = Pref.getInstance().isAppInForeground();

            Pref.getInstance().clearSharedPreferences();

            Pref.getInstance().setFirebaseToken(firebaseToken);
            Pref.getInstance().setAppForegroundBackgroundState(appInForeground);

            // Reopens under the same names, giving new, empty databases.
            initDB();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

    }
}
