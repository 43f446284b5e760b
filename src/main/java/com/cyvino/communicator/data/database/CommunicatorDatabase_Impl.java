package com.cyvino.communicator.data.database;

import android.content.Context;

import b.v.j_2;
import b.v.l;
import b.v.u.d_2;

import com.cyvino.communicator.data.announcements.AnnouncementDao;
import com.cyvino.communicator.data.announcements.AnnouncementDao_Impl;
import com.cyvino.communicator.data.notification.NotificationDao;
import com.cyvino.communicator.data.notification.NotificationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunicatorDatabase_Impl extends CommunicatorDatabase {
  // volatile so an instance published by notificationDao() is seen fully built by other threads
  // without locking.
  private volatile NotificationDao _notificationDao;

  private volatile AnnouncementDao _announcementDao;

  @Override
  public b.x.a.c_2 createOpenHelper(b.v.c_2 configuration) {
    final l _openCallback = new l(configuration, new l.a_2(5) {
      @Override
      public void createAllTables(b.x.a.b_2 _db) {
        // Column names, types and NOT NULL flags here must match onValidateSchema and what the
        // migrations produce, or onValidateSchema reports a mismatch.
        _db.m("CREATE TABLE IF NOT EXISTS `push_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` TEXT, `account_id` TEXT, `to_id` TEXT, `from_id` TEXT, `message_type` INTEGER NOT NULL, `to_name` TEXT, `from_name` TEXT, `facility_id` TEXT, `is_seen` INTEGER NOT NULL, `is_due_seen` INTEGER NOT NULL, `event_id` TEXT, `message_read_date_time` TEXT, `is_sync` INTEGER NOT NULL, `extra_params` TEXT, `badge` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `message` TEXT, `body` TEXT, `incident_no` TEXT, `isNotificationRead` INTEGER NOT NULL, `task_id` TEXT, `tack_number` TEXT, `reference_no` TEXT, `task_status` TEXT, `module_type` TEXT, `sub_type` TEXT)");
        _db.m("CREATE TABLE IF NOT EXISTS `announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` TEXT, `announcement_id` INTEGER NOT NULL, `module_type` TEXT, `reference_no` TEXT, `html_content` TEXT, `plain_text_content` TEXT, `sub_title` TEXT, `topic` TEXT, `time_in_millis` INTEGER NOT NULL, `isAnnouncementRead` INTEGER NOT NULL, `userId` TEXT)");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash string passed with this callback below.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '373d4c60ad0a0be1820dd5ef8e97e26b')");
      }

      @Override
      public void dropAllTables(b.x.a.b_2 _db) {
        _db.m("DROP TABLE IF EXISTS `push_notifications`");
        _db.m("DROP TABLE IF EXISTS `announcement`");
        // Each registered callback is only checked for null here; a null entry throws
        // NullPointerException.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(b.x.a.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(b.x.a.b_2 _db) {
        // mDatabase is set before the invalidation tracker and callbacks run, so they see the
        // opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(b.x.a.b_2 _db) {
        b.v.u.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(b.x.a.b_2 _db) {
      }

      @Override
      public l.b_2 onValidateSchema(b.x.a.b_2 _db) {
        // Capacities 27 and 12 equal the column counts of push_notifications and announcement.
        final HashMap<String, d_2.a_2> _columnsPushNotifications = new HashMap<String, d_2.a_2>(27);
        // The boolean argument is true exactly for the columns declared NOT NULL in
        // createAllTables.
        _columnsPushNotifications.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPushNotifications.put("notification_id", new d_2.a_2("notification_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("account_id", new d_2.a_2("account_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("to_id", new d_2.a_2("to_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("from_id", new d_2.a_2("from_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("message_type", new d_2.a_2("message_type", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("to_name", new d_2.a_2("to_name", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("from_name", new d_2.a_2("from_name", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("facility_id", new d_2.a_2("facility_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("is_seen", new d_2.a_2("is_seen", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("is_due_seen", new d_2.a_2("is_due_seen", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("event_id", new d_2.a_2("event_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("message_read_date_time", new d_2.a_2("message_read_date_time", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("is_sync", new d_2.a_2("is_sync", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("extra_params", new d_2.a_2("extra_params", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("badge", new d_2.a_2("badge", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("sound", new d_2.a_2("sound", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("message", new d_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("body", new d_2.a_2("body", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("incident_no", new d_2.a_2("incident_no", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("isNotificationRead", new d_2.a_2("isNotificationRead", "INTEGER", true, 0, null, 1));
        _columnsPushNotifications.put("task_id", new d_2.a_2("task_id", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("tack_number", new d_2.a_2("tack_number", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("reference_no", new d_2.a_2("reference_no", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("task_status", new d_2.a_2("task_status", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("module_type", new d_2.a_2("module_type", "TEXT", false, 0, null, 1));
        _columnsPushNotifications.put("sub_type", new d_2.a_2("sub_type", "TEXT", false, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysPushNotifications = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesPushNotifications = new HashSet<d_2.d_3>(0);
        final d_2 _infoPushNotifications = new d_2("push_notifications", _columnsPushNotifications, _foreignKeysPushNotifications, _indicesPushNotifications);
        final d_2 _existingPushNotifications = d_2.a(_db, "push_notifications");
        // Checking stops at the first mismatching table, so announcement is not compared if
        // push_notifications differs. The message carries both the expected and the found layout.
        if (! _infoPushNotifications.equals(_existingPushNotifications)) {
          return new l.b_2(false, "push_notifications(com.cyvino.communicator.data.notification.PushNotifications).\n"
                  + " Expected:\n" + _infoPushNotifications + "\n"
                  + " Found:\n" + _existingPushNotifications);
        }
        final HashMap<String, d_2.a_2> _columnsAnnouncement = new HashMap<String, d_2.a_2>(12);
        _columnsAnnouncement.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAnnouncement.put("account_id", new d_2.a_2("account_id", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("announcement_id", new d_2.a_2("announcement_id", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("module_type", new d_2.a_2("module_type", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("reference_no", new d_2.a_2("reference_no", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("html_content", new d_2.a_2("html_content", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("plain_text_content", new d_2.a_2("plain_text_content", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("sub_title", new d_2.a_2("sub_title", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("topic", new d_2.a_2("topic", "TEXT", false, 0, null, 1));
        _columnsAnnouncement.put("time_in_millis", new d_2.a_2("time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("isAnnouncementRead", new d_2.a_2("isAnnouncementRead", "INTEGER", true, 0, null, 1));
        _columnsAnnouncement.put("userId", new d_2.a_2("userId", "TEXT", false, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysAnnouncement = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesAnnouncement = new HashSet<d_2.d_3>(0);
        final d_2 _infoAnnouncement = new d_2("announcement", _columnsAnnouncement, _foreignKeysAnnouncement, _indicesAnnouncement);
        final d_2 _existingAnnouncement = d_2.a(_db, "announcement");
        if (! _infoAnnouncement.equals(_existingAnnouncement)) {
          return new l.b_2(false, "announcement(com.cyvino.communicator.data.announcements.Model.Announcement).\n"
                  + " Expected:\n" + _infoAnnouncement + "\n"
                  + " Found:\n" + _existingAnnouncement);
        }
        // Reached only when both tables match.
        return new l.b_2(true, null);
      }
    }, "373d4c60ad0a0be1820dd5ef8e97e26b", "779ade59367446628087ae07da917029");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context throws here, before any helper or database file is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.x.a.c_2.b_2 _sqliteConfig = new b.x.a.c_2.b_2(_context, _name, _openCallback, false);
    final b.x.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public j_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables listed here are tracked for changes, so a new table must be added to this list.
    return new j_2(this, _shadowTablesMap, _viewTables, "push_notifications","announcement");

  }

  @Override
  public void clearAllTables() {
    // Deleting and VACUUM can be slow, so calling this from the main thread is rejected.
    super.assertNotMainThread();
    final b.x.a.b_2 _db = super.getOpenHelper().f0();
    try {
      // Both DELETEs run in one transaction: either both tables are emptied or, if one throws,
      // neither is.
      super.beginTransaction();
      _db.m("DELETE FROM `push_notifications`");
      _db.m("DELETE FROM `announcement`");
      super.setTransactionSuccessful();
    } finally {
      // Cleanup is in finally so it runs even when a DELETE throws.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed at once because only the side effect is needed.
      _db.i0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.G()) {
        // VACUUM runs only after endTransaction because SQLite refuses VACUUM inside an open
        // transaction.
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its generated implementation requires.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public NotificationDao notificationDao() {
    // Double-checked creation: the unlocked read serves the common case, and the second check
    // under the lock keeps two threads from creating separate DAOs.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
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
    // Same pattern as notificationDao(); both methods share the lock on this database instance.
    if (_announcementDao != null) {
      return _announcementDao;
    } else {
      synchronized(this) {
        if(_announcementDao == null) {
          _announcementDao = new AnnouncementDao_Impl(this);
        }
        return _announcementDao;
      }
    }
  }
}
