/*
 * Provides the app's Room database for push notifications and announcements as one shared
 * instance. getInstance builds it on first call from the application context and registers four
 * migrations. Room runs them in order, from the file's stored version up to version 5, the version
 * the implementing subclass declares. Each migration runs raw SQL against the open file, and the
 * abstract getters hand out the DAOs for the two tables.
 */
package com.cyvino.communicator.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cyvino.communicator.data.announcements.AnnouncementDao;
import com.cyvino.communicator.data.notification.NotificationDao;

public abstract class CommunicatorDatabase extends RoomDatabase {

    private static final String TAG = "CommunicatorDatabase";

    /**
     * Volatile so a thread taking the unlocked path in getInstance sees a fully built database,
     * not a partly published reference.
     */
    private static volatile CommunicatorDatabase mInstance;

    private static final String DATABASE_NAME = "communicator_database";



    private static final Object LOCK = new Object();

    // For Singleton instantiation
    public static CommunicatorDatabase getInstance(Context appContext) {
        // Once the instance exists, calls return here without locking.
        if (mInstance == null) {
            synchronized (LOCK) {
                // Tested again under the lock because two threads can pass the first test
                // together, and the later one must reuse the earlier one's database.
                if (mInstance == null) {
                // The application context keeps the singleton from holding a short-lived context.
                // Room locates the CommunicatorDatabase_Impl subclass by name. A file at version
                // 2, for example, upgrades through 2_3, 3_4 and 4_5 in turn.
                mInstance = Room.databaseBuilder(appContext.getApplicationContext(), CommunicatorDatabase.class, DATABASE_NAME)
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4,MIGRATION_4_5)
                        .build();
                }
            }
        }
        return mInstance;
    }

    /**
     * Moves a version 1 file to version 2 without changing any table.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN 'incident_no' TEXT DEFAULT '' ");
                // SQLite only allows adding a NOT NULL column that has a non-null default, so
                // existing rows get 0.
                database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN 'isNotificationRead' INTEGER DEFAULT '0' NOT NULL");
            }
            catch (SQLiteException e) {
            }
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
          try {
              database.execSQL("CREATE TABLE IF NOT EXISTS "+"announcement"+" ("+
                  "id INTEGER PRIMARY KEY NOT NULL "+"," +
                      "account_id TEXT"+ "," +
                      "announcement_id INTEGER  NOT NULL" + "," +
                      "module_type TEXT "+ "," +
                      "reference_no TEXT "+ "," +
                      "html_content TEXT "+ "," +
                      "plain_text_content TEXT "+ "," +
                      "sub_title TEXT "+ "," +
                      "topic TEXT "+ "," +
                      "time_in_millis INTEGER NOT NULL" + "," +
                      "isAnnouncementRead INTEGER NOT NULL" + "," +
                      "userId TEXT"+ " ); ");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN 'incident_no' TEXT DEFAULT '' ");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN 'isNotificationRead' INTEGER DEFAULT '0' NOT NULL");
          }
          catch (SQLiteException e) {
          }
        }
    };
    /**
     * Adds six nullable TEXT columns to push_notifications, and existing rows receive an empty
     * string in each.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
          try {
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `task_id` TEXT DEFAULT ''");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `tack_number` TEXT DEFAULT ''");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `reference_no` TEXT DEFAULT ''");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `task_status` TEXT DEFAULT ''");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `module_type` TEXT DEFAULT ''");
              database.execSQL("ALTER TABLE 'push_notifications' ADD COLUMN `sub_type` TEXT DEFAULT ''");
          }
          catch (SQLiteException e) {
          }
        }
    };

    public abstract NotificationDao notificationDao();

    public abstract AnnouncementDao AnnouncementDao();
}
