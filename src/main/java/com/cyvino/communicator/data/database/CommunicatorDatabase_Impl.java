/*
 * Implements the Room database with concrete SQL for the push_notifications and announcement
 * tables at schema version 5. createOpenHelper plugs a RoomOpenHelper delegate into the SQLite
 * open helper. Table creation, destructive reset, open-time setup and schema validation all run
 * through that delegate when the file is opened. The invalidation tracker watches both tables, and
 * clearAllTables empties them in one transaction. The two DAO getters create their implementations
 * lazily and cache them in volatile fields shared by all callers.
 */
package com.cyvino.communicator.data.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cyvino.communicator.data.announcements.AnnouncementDao;
import com.cyvino.communicator.data.announcements.AnnouncementDao_Impl;
import com.cyvino.communicator.data.notification.NotificationDao;
import com.cyvino.communicator.data.notification.NotificationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunicatorDatabase_Impl extends CommunicatorDatabase {
  // Written once under the lock in notificationDao and read without it afterwards; volatile makes
  // that unlocked read see a fully constructed DAO.
  private volatile NotificationDao _notificationDao;

  private volatile AnnouncementDao _announcementDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version this code targets. RoomOpenHelper compares it with the file's stored
    // version to choose between creating, migrating or simply opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new, empty file. These column lists must agree with onValidateSchema
        // below and with what the migrations add, or fresh and upgraded installs would end up with
        // different schemas.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` TEXT, `account_id` TEXT, `to_id` TEXT, `from_id` TEXT, `message_type` INTEGER NOT NULL, `to_name` TEXT, `from_name` TEXT, `facility_id` TEXT, `is_seen` INTEGER NOT NULL, `is_due_seen` INTEGER NOT NULL, `event_id` TEXT, `message_read_date_time` TEXT, `is_sync` INTEGER NOT NULL, `extra_params` TEXT, `badge` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `message` TEXT, `body` TEXT, `incident_no` TEXT, `isNotificationRead` INTEGER NOT NULL, `task_id` TEXT, `tack_number` TEXT, `reference_no` TEXT, `task_status` TEXT, `module_type` TEXT, `sub_type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` TEXT, `announcement_id` INTEGER NOT NULL, `module_type` TEXT, `reference_no` TEXT, `html_content` TEXT, `plain_text_content` TEXT, `sub_title` TEXT, `topic` TEXT, `time_in_millis` INTEGER NOT NULL, `isAnnouncementRead` INTEGER NOT NULL, `userId` TEXT)");
        // Room's metadata table holds a single row, id 42, storing the identity hash.
        // RoomOpenHelper checks it on open against the first hash passed below, to spot a schema
        // that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '373d4c60ad0a0be1820dd5ef8e97e26b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called when Room resets the database instead of migrating. The tables are dropped so
        // createAllTables can rebuild them, and registered callbacks are told afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `push_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `announcement`");
        // mCallbacks is null when no callbacks were registered, so each callback loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker started before user callbacks run, so
        // Room's change tracking is in place before a callback touches the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before any migration alters tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of push_notifications, one entry per column. Each entry gives
        // name, type affinity, not-null flag, primary key position (1 for id, 0 otherwise),
        // default value (none given) and a source flag. Capacity 27 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsPushNotifications = new HashMap<String, TableInfo.Column>(27);
        _columnsPushNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPushNotifications.put("notification_id", new TableInfo.Column("notification_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("to_id", new TableInfo.Column("to_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("from_id", new TableInfo.Column("from_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("to_name", new TableInfo.Column("to_name", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("from_name", new TableInfo.Column("from_name", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("facility_id", new TableInfo.Column("facility_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("is_seen", new TableInfo.Column("is_seen", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("is_due_seen", new TableInfo.Column("is_due_seen", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("event_id", new TableInfo.Column("event_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("message_read_date_time", new TableInfo.Column("message_read_date_time", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("extra_params", new TableInfo.Column("extra_params", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("badge", new TableInfo.Column("badge", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("incident_no", new TableInfo.Column("incident_no", "TEXT", false, 0, null, 1));
        // isNotificationRead is expected not null. Migration 2_3 adds it with NOT NULL DEFAULT
        // '0', so an upgraded file reads back true here just like a fresh one. incident_no was
        // added without NOT NULL and is expected false.
        _columnsPushNotifications.put("isNotificationRead", new TableInfo.Column("isNotificationRead", "INTEGER", true, 0, null, 1));
        // The six columns migration 4_5 adds are all expected as nullable TEXT.
        _columnsPushNotifications.put("task_id", new TableInfo.Column("task_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("tack_number", new TableInfo.Column("tack_number", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("reference_no", new TableInfo.Column("reference_no", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("task_status", new TableInfo.Column("task_status", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("module_type", new TableInfo.Column("module_type", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("sub_type", new TableInfo.Column("sub_type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushNotifications = new TableInfo("push_notifications", _columnsPushNotifications, _foreignKeysPushNotifications, _indicesPushNotifications);
        // Reads the table's real columns, foreign keys and indices from the open file. Any
        // difference from the expected description fails the equals test below.
        final TableInfo _existingPushNotifications = TableInfo.read(_db, "push_notifications");
        // A false result makes RoomOpenHelper raise an error carrying this Expected/Found text.
        // The announcement table is then never checked, so only the first mismatching table is
        // reported.
        if (! _infoPushNotifications.equals(_existingPushNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "push_notifications(com.cyvino.communicator.data.notification.PushNotifications).\n"
                  + " Expected:\n" + _infoPushNotifications + "\n"
                  + " Found:\n" + _existingPushNotifications);
        }
        // Same check for announcement with its 12 columns; id is again the only primary key
        // column.
        final HashMap<String, TableInfo.Column> _columnsAnnouncement = new HashMap<String, TableInfo.Column>(12);
        _columnsAnnouncement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAnnouncement.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("announcement_id", new TableInfo.Column("announcement_id", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("module_type", new TableInfo.Column("module_type", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("reference_no", new TableInfo.Column("reference_no", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("html_content", new TableInfo.Column("html_content", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("plain_text_content", new TableInfo.Column("plain_text_content", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("topic", new TableInfo.Column("topic", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("time_in_millis", new TableInfo.Column("time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("isAnnouncementRead", new TableInfo.Column("isAnnouncementRead", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnouncement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnouncement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnouncement = new TableInfo("announcement", _columnsAnnouncement, _foreignKeysAnnouncement, _indicesAnnouncement);
        final TableInfo _existingAnnouncement = TableInfo.read(_db, "announcement");
        if (! _infoAnnouncement.equals(_existingAnnouncement)) {
          return new RoomOpenHelper.ValidationResult(false, "announcement(com.cyvino.communicator.data.announcements.Model.Announcement).\n"
                  + " Expected:\n" + _infoAnnouncement + "\n"
                  + " Found:\n" + _existingAnnouncement);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "373d4c60ad0a0be1820dd5ef8e97e26b", "779ade59367446628087ae07da917029");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context is rejected up front, because the SQLite helper needs it to locate the
    // database file.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The helper gets the configured file name and the RoomOpenHelper as its callback, so SQLite's
    // create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory from the configuration builds the concrete helper; the database file is not
    // opened here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text-search shadow tables and no views. Only
    // the two named tables are tracked, so observers of either one are notified when writes change
    // it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "push_notifications","announcement");

  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_notifications`");
      _db.execSQL("DELETE FROM `announcement`");
      super.setTransactionSuccessful();
    } finally {
      // Always runs, and commits only if setTransactionSuccessful was reached.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file, so that VACUUM below
      // can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs; Room uses
    // this to check that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public NotificationDao notificationDao() {
    // Unlocked fast path for every call after the DAO exists.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      // Locks on the database object itself. The null check is repeated inside because another
      // thread may have created the DAO while this one waited, so only one instance is ever
      // stored.
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public AnnouncementDao AnnouncementDao() {
    if (_announcementDao != null) {
      return _announcementDao;
    } else {
      // Same double-checked creation as notificationDao, applied to the announcement DAO and its
      // own cached field.
      synchronized(this) {
        if(_announcementDao == null) {
          _announcementDao = new AnnouncementDao_Impl(this);
        }
        return _announcementDao;
      }
    }
  }
}
