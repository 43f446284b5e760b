/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for a database holding
 * one table, messages. createOpenHelper builds a RoomOpenHelper whose delegate creates the
 * messages table and Room's master table on first open. On every later open the delegate checks
 * that the existing messages table matches the expected columns, and it runs any registered
 * callbacks. The helper factory in the DatabaseConfiguration then builds the SQLite helper.
 * createInvalidationTracker registers messages as the only observed table, and messageDao lazily
 * creates one MessageDao_Impl that all callers share.
 */
package com.cyvino.communicator.data.message.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cyvino.communicator.data.message.MessageDao;
import com.cyvino.communicator.data.message.MessageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder looks up for MessageDatabase (written by hand, in the
 * shape of CommunicatorDatabase_Impl): one table, messages, whose columns are Message's fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDatabase_Impl extends MessageDatabase {
  // Volatile so that the unsynchronized first check in messageDao sees a fully built DAO published
  // by another thread.
  private volatile MessageDao _messageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two identical hash strings passed after the
    // delegate are compared with the hash stored in room_master_table to decide whether the file
    // on disk has this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with the columns checked in onValidateSchema. A
        // column added here but not there makes validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` INTEGER NOT NULL, `from_type` TEXT, `from_id` TEXT, `from_name` TEXT, `to_type` TEXT, `to_id` TEXT, `to_name` TEXT, `message_status` INTEGER NOT NULL, `created_on` TEXT, `message_type` TEXT, `message` TEXT, `is_deleted` INTEGER NOT NULL, `photo` TEXT, `message_id` TEXT, `updated_on` TEXT, `local_id` TEXT, `communicator_name` TEXT, `first_name` TEXT, `last_name` TEXT, `group_id` TEXT, `group_title` TEXT, `to_user_photo` TEXT, `from_user_photo` TEXT, `message_count` TEXT, `group_photo` TEXT, `group_name` TEXT, `message_list_id` TEXT, `is_mass_message` INTEGER NOT NULL, `title_mass_message` TEXT, `is_group_message` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row holding the identity hash that later opens compare
        // against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ffb57cd599bde1b7b9f422c1e82ed101')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only messages is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the builder and is null when none were added.
        // The builder in MessageDatabase adds none, so this loop does nothing for it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the database counts as open. Then the invalidation tracker
        // installs its bookkeeping on this connection before any onOpen callback can query it.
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
        // Removes Room's FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of messages, one entry per column of the CREATE TABLE: 31 columns, hence
        // the initial capacity of 31. The arguments are name, type, not-null, primary-key
        // position, default and origin.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(31);
        // Primary-key position 1 marks id as the only key column; every other column passes 0.
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessages.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("from_type", new TableInfo.Column("from_type", "TEXT", false, 0, null, 1));
        _columnsMessages.put("from_id", new TableInfo.Column("from_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("from_name", new TableInfo.Column("from_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("to_type", new TableInfo.Column("to_type", "TEXT", false, 0, null, 1));
        _columnsMessages.put("to_id", new TableInfo.Column("to_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("to_name", new TableInfo.Column("to_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message_status", new TableInfo.Column("message_status", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("created_on", new TableInfo.Column("created_on", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsMessages.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("updated_on", new TableInfo.Column("updated_on", "TEXT", false, 0, null, 1));
        _columnsMessages.put("local_id", new TableInfo.Column("local_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("communicator_name", new TableInfo.Column("communicator_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("group_title", new TableInfo.Column("group_title", "TEXT", false, 0, null, 1));
        _columnsMessages.put("to_user_photo", new TableInfo.Column("to_user_photo", "TEXT", false, 0, null, 1));
        _columnsMessages.put("from_user_photo", new TableInfo.Column("from_user_photo", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message_count", new TableInfo.Column("message_count", "TEXT", false, 0, null, 1));
        _columnsMessages.put("group_photo", new TableInfo.Column("group_photo", "TEXT", false, 0, null, 1));
        _columnsMessages.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, 1));
        _columnsMessages.put("message_list_id", new TableInfo.Column("message_list_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("is_mass_message", new TableInfo.Column("is_mass_message", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("title_mass_message", new TableInfo.Column("title_mass_message", "TEXT", false, 0, null, 1));
        _columnsMessages.put("is_group_message", new TableInfo.Column("is_group_message", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index on the live table would also make
        // the comparison fail.
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the actual columns of messages from the file so they can be compared field by
        // field with the expected table.
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        // Any difference in a column's name, type, nullability or key position returns a failed
        // result carrying both descriptions, and Room then makes the open fail with that message.
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.cyvino.communicator.data.message.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ffb57cd599bde1b7b9f422c1e82ed101", "ffb57cd599bde1b7b9f422c1e82ed101");
    final Context _context = configuration.context;
    // The file name and the callback come from the configuration that Room.databaseBuilder in
    // MessageDatabase produced, so the file opened is message_database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, only writes to messages notify observers of queries on that
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, which
    // MessageDatabase's builder does not.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and endTransaction sits in finally, so a failed delete
      // rolls back instead of leaving the transaction open.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file first, so that VACUUM can then
      // shrink the file. VACUUM cannot run inside a transaction, so it is skipped when the caller
      // still holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the single DAO to the converter classes its implementation declares, so Room can check
    // them against the converters supplied on the builder.
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MessageDao messageDao() {
    // Fast path without locking once the DAO exists.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so that two threads making the first call at once still create
        // only one MessageDao_Impl.
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
