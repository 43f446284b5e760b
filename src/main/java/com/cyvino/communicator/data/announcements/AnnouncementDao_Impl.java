/*
 * Maps Announcement objects to and from the announcement table of a Room database and exposes the
 * results as RxJava and LiveData types. The constructor builds an insert adapter, a delete-by-id
 * adapter, a full-row update adapter and a shared statement that empties the table. Each write
 * method wraps its adapter or statement in a database transaction inside a lazily run Single or
 * Completable, so nothing touches the database until it is subscribed. Each read method binds its
 * arguments once, then hands a callable to Room's invalidation tracker. The tracker reruns the
 * query and rebuilds the objects column by column whenever the announcement table changes while
 * the LiveData is observed.
 */
package com.cyvino.communicator.data.announcements;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import com.cyvino.communicator.data.announcements.Model.Announcement;

import io.reactivex.Single;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AnnouncementDao_Impl implements AnnouncementDao {
  /**
   * Database handle shared by every adapter, statement and query below; all transactions and
   * cursors go through it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert for one Announcement; its bind order must match the twelve columns named in
   * its query.
   */
  private final EntityInsertionAdapter<Announcement> __insertionAdapterOfAnnouncement;

  /**
   * Deletes a single row keyed only by the entity's id; the other fields of the passed object are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Announcement> __deletionAdapterOfAnnouncement;

  /**
   * Rewrites all twelve columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<Announcement> __updateAdapterOfAnnouncement;

  /**
   * Reusable compiled statement for clearing the table; callers must acquire it and release it
   * afterwards so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAnnouncement;

  /**
   * Every adapter receives the same database so its compiled statements run on the connection that
   * the surrounding transactions use.
   */
  public AnnouncementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnnouncement = new EntityInsertionAdapter<Announcement>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity left at id 0 lets SQLite choose the
        // key, while any other id is inserted as given. OR ABORT makes a conflicting row fail the
        // statement with an exception instead of replacing the existing row.
        return "INSERT OR ABORT INTO `announcement` (`id`,`account_id`,`announcement_id`,`module_type`,`reference_no`,`html_content`,`plain_text_content`,`sub_title`,`topic`,`time_in_millis`,`isAnnouncementRead`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Announcement value) {
        // Placeholder indexes start at 1 and follow the column list of the query: 1 is id, 2 is
        // account_id, up to 12 for userId.
        stmt.bindLong(1, value.getId());
        // Nullable string fields are bound as SQL NULL rather than as an empty string, so the read
        // paths later return them as Java null again.
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        stmt.bindLong(3, value.getAnnouncementId());
        if (value.getModuleType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModuleType());
        }
        if (value.getReferenceNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNo());
        }
        if (value.getHtmlContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHtmlContent());
        }
        if (value.getPlainTextContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlainTextContent());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubTitle());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTopic());
        }
        // The boolean has no native SQLite type and is stored as an integer: true becomes 1 and
        // false becomes 0. The unread count query relies on exactly these two values.
        stmt.bindLong(10, value.getTimeInMillis());
        final int _tmp;
        _tmp = value.isAnnouncementRead() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserId());
        }
      }
    };
    // Only the id is bound, so a row is removed even if the object's other fields are stale. An id
    // with no row deletes nothing and raises no error.
    this.__deletionAdapterOfAnnouncement = new EntityDeletionOrUpdateAdapter<Announcement>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `announcement` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Announcement value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAnnouncement = new EntityDeletionOrUpdateAdapter<Announcement>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: placeholder 1 in SET and placeholder 13 in WHERE. Binding the same
        // id to both updates the row in place. OR REPLACE means a uniqueness conflict caused by
        // the new values deletes the conflicting rows rather than failing.
        return "UPDATE OR REPLACE `announcement` SET `id` = ?,`account_id` = ?,`announcement_id` = ?,`module_type` = ?,`reference_no` = ?,`html_content` = ?,`plain_text_content` = ?,`sub_title` = ?,`topic` = ?,`time_in_millis` = ?,`isAnnouncementRead` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Announcement value) {
        stmt.bindLong(1, value.getId());
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        stmt.bindLong(3, value.getAnnouncementId());
        if (value.getModuleType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModuleType());
        }
        if (value.getReferenceNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNo());
        }
        if (value.getHtmlContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHtmlContent());
        }
        if (value.getPlainTextContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlainTextContent());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubTitle());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTopic());
        }
        stmt.bindLong(10, value.getTimeInMillis());
        final int _tmp;
        _tmp = value.isAnnouncementRead() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserId());
        }
        // Placeholder 13 is the WHERE id, chosen from the current object, so the row updated is
        // the one whose id the object already carries.
        stmt.bindLong(13, value.getId());
      }
    };
    // The query text has no placeholders, so the one compiled statement can be reused for every
    // clear.
    this.__preparedStmtOfDeleteAllAnnouncement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM announcement";
        return _query;
      }
    };
  }

  /**
   * Every column here maps directly to a long, int, String or 0/1 integer, so no type converters
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The callable runs on each subscription, so subscribing twice inserts twice. The Single emits
   * the row id returned for the new row.
   */
  @Override
  public Single<Long> insertAnnouncement(final Announcement notification) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only if the insert returns normally; otherwise
        // endTransaction in the finally block rolls the insert back and the exception reaches the
        // Single as an error.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAnnouncement.insertAndReturnId(notification);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs only when subscribed. The number of updated rows is not reported, so an announcement
   * whose id matches no row still completes normally.
   */
  @Override
  public Completable updateAnnouncement(final Announcement announcement) {
    return new CompletableFromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds this object into the update statement and executes it once inside the
          // open transaction.
          __updateAdapterOfAnnouncement.handle(announcement);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Completes normally even when no row has the given id, because the affected-row count is
   * discarded.
   */
  @Override
  public Completable deleteAnnouncement(final Announcement announcement) {
    return new CompletableFromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAnnouncement.handle(announcement);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Clears every row whenever subscribed. Each observed LiveData query on this table is then rerun
   * and emits an empty result.
   */
  @Override
  public Completable deleteAllAnnouncement() {
    return new CompletableFromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction begins. It is released in the finally
        // block after endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAnnouncement.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllAnnouncement.release(_stmt);
        }
      }
    });
  }

  /**
   * Rows come newest-id first because of ORDER BY id DESC. For example, ids 3, 7 and 5 are emitted
   * as 7, 5, 3.
   */
  @Override
  public LiveData<List<Announcement>> loadAllAnnouncement() {
    final String _sql = "SELECT * FROM announcement ORDER BY id DESC";
    // The compiled query is created once per LiveData and reused on every rerun of the callable
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name registers this LiveData with the invalidation tracker for changes to
    // announcement. The false flag means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"announcement"},false,new Callable<List<Announcement>>() {
      @Override
      public List<Announcement> call() throws Exception {
        // Each rerun opens a fresh cursor over the same bound statement. The cursor is closed in
        // the finally block even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. A missing column throws
          // instead of silently reading the wrong position.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAnnouncementId = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement_id");
          final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
          final int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
          final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "html_content");
          final int _cursorIndexOfPlainTextContent = CursorUtil.getColumnIndexOrThrow(_cursor, "plain_text_content");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_millis");
          final int _cursorIndexOfAnnouncementRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnnouncementRead");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Announcement _item;
            // A new object is created for every row, so each emission holds separate instances
            // from the previous one.
            _item = new Announcement();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final int _tmpAnnouncementId;
            // announcement_id is read as an int, so stored values outside the 32-bit range do not
            // survive the round trip.
            _tmpAnnouncementId = _cursor.getInt(_cursorIndexOfAnnouncementId);
            _item.setAnnouncementId(_tmpAnnouncementId);
            final String _tmpModuleType;
            if (_cursor.isNull(_cursorIndexOfModuleType)) {
              _tmpModuleType = null;
            } else {
              _tmpModuleType = _cursor.getString(_cursorIndexOfModuleType);
            }
            _item.setModuleType(_tmpModuleType);
            final String _tmpReferenceNo;
            if (_cursor.isNull(_cursorIndexOfReferenceNo)) {
              _tmpReferenceNo = null;
            } else {
              _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            }
            _item.setReferenceNo(_tmpReferenceNo);
            final String _tmpHtmlContent;
            if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
              _tmpHtmlContent = null;
            } else {
              _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
            }
            _item.setHtmlContent(_tmpHtmlContent);
            final String _tmpPlainTextContent;
            if (_cursor.isNull(_cursorIndexOfPlainTextContent)) {
              _tmpPlainTextContent = null;
            } else {
              _tmpPlainTextContent = _cursor.getString(_cursorIndexOfPlainTextContent);
            }
            _item.setPlainTextContent(_tmpPlainTextContent);
            final String _tmpSubTitle;
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _tmpSubTitle = null;
            } else {
              _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            _item.setSubTitle(_tmpSubTitle);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item.setTopic(_tmpTopic);
            final long _tmpTimeInMillis;
            _tmpTimeInMillis = _cursor.getLong(_cursorIndexOfTimeInMillis);
            _item.setTimeInMillis(_tmpTimeInMillis);
            final boolean _tmpAnnouncementRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnnouncementRead);
            // Any nonzero stored value reads as true. A row holding 2 would load as read, although
            // the write paths only ever store 0 or 1.
            _tmpAnnouncementRead = _tmp != 0;
            _item.setAnnouncementRead(_tmpAnnouncementRead);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here frees the cursor after each run. The compiled statement itself stays
          // alive for the next invalidation.
          _cursor.close();
        }
      }

      // The shared query object is released only when this callable is finalized, because the
      // LiveData may rerun it at any time until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Despite the parameter name, the argument is compared with the userId column, not account_id.
   */
  @Override
  public LiveData<List<Announcement>> loadAnnouncement(final String accountId) {
    final String _sql = "SELECT * FROM announcement WHERE userId=? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and userId=NULL matches no row, so the result is an empty
    // list.
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // The argument is bound once above, so every rerun after a table change filters by the same
    // userId.
    return __db.getInvalidationTracker().createLiveData(new String[]{"announcement"},false,new Callable<List<Announcement>>() {
      @Override
      public List<Announcement> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAnnouncementId = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement_id");
          final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
          final int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
          final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "html_content");
          final int _cursorIndexOfPlainTextContent = CursorUtil.getColumnIndexOrThrow(_cursor, "plain_text_content");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_millis");
          final int _cursorIndexOfAnnouncementRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnnouncementRead");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Announcement _item;
            _item = new Announcement();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final int _tmpAnnouncementId;
            _tmpAnnouncementId = _cursor.getInt(_cursorIndexOfAnnouncementId);
            _item.setAnnouncementId(_tmpAnnouncementId);
            final String _tmpModuleType;
            if (_cursor.isNull(_cursorIndexOfModuleType)) {
              _tmpModuleType = null;
            } else {
              _tmpModuleType = _cursor.getString(_cursorIndexOfModuleType);
            }
            _item.setModuleType(_tmpModuleType);
            final String _tmpReferenceNo;
            if (_cursor.isNull(_cursorIndexOfReferenceNo)) {
              _tmpReferenceNo = null;
            } else {
              _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            }
            _item.setReferenceNo(_tmpReferenceNo);
            final String _tmpHtmlContent;
            if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
              _tmpHtmlContent = null;
            } else {
              _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
            }
            _item.setHtmlContent(_tmpHtmlContent);
            final String _tmpPlainTextContent;
            if (_cursor.isNull(_cursorIndexOfPlainTextContent)) {
              _tmpPlainTextContent = null;
            } else {
              _tmpPlainTextContent = _cursor.getString(_cursorIndexOfPlainTextContent);
            }
            _item.setPlainTextContent(_tmpPlainTextContent);
            final String _tmpSubTitle;
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _tmpSubTitle = null;
            } else {
              _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            _item.setSubTitle(_tmpSubTitle);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item.setTopic(_tmpTopic);
            final long _tmpTimeInMillis;
            _tmpTimeInMillis = _cursor.getLong(_cursorIndexOfTimeInMillis);
            _item.setTimeInMillis(_tmpTimeInMillis);
            final boolean _tmpAnnouncementRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnnouncementRead);
            _tmpAnnouncementRead = _tmp != 0;
            _item.setAnnouncementRead(_tmpAnnouncementRead);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Announcement>> loadFilteredAnnouncement(final String userId,
      final String topic) {
    // The topic argument is bound unchanged to both LIKE placeholders. Wildcards must already be
    // inside it: passing "%exam%" matches any topic or plain text containing "exam", while "exam"
    // matches only an exact case-insensitive (ASCII) value. The parentheses keep the userId test
    // applying to both alternatives.
    final String _sql = "SELECT * FROM announcement WHERE userId=? and (topic LIKE ? OR plain_text_content LIKE? )ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Placeholder 2 is the topic pattern and placeholder 3 is the plain_text_content pattern; both
    // receive the same string.
    _argIndex = 2;
    if (topic == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topic);
    }
    // A null topic makes both LIKE tests NULL, so no row is returned whatever userId holds.
    _argIndex = 3;
    if (topic == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topic);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"announcement"},false,new Callable<List<Announcement>>() {
      @Override
      public List<Announcement> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAnnouncementId = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement_id");
          final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
          final int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
          final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "html_content");
          final int _cursorIndexOfPlainTextContent = CursorUtil.getColumnIndexOrThrow(_cursor, "plain_text_content");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_millis");
          final int _cursorIndexOfAnnouncementRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnnouncementRead");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Announcement _item;
            _item = new Announcement();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final int _tmpAnnouncementId;
            _tmpAnnouncementId = _cursor.getInt(_cursorIndexOfAnnouncementId);
            _item.setAnnouncementId(_tmpAnnouncementId);
            final String _tmpModuleType;
            if (_cursor.isNull(_cursorIndexOfModuleType)) {
              _tmpModuleType = null;
            } else {
              _tmpModuleType = _cursor.getString(_cursorIndexOfModuleType);
            }
            _item.setModuleType(_tmpModuleType);
            final String _tmpReferenceNo;
            if (_cursor.isNull(_cursorIndexOfReferenceNo)) {
              _tmpReferenceNo = null;
            } else {
              _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            }
            _item.setReferenceNo(_tmpReferenceNo);
            final String _tmpHtmlContent;
            if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
              _tmpHtmlContent = null;
            } else {
              _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
            }
            _item.setHtmlContent(_tmpHtmlContent);
            final String _tmpPlainTextContent;
            if (_cursor.isNull(_cursorIndexOfPlainTextContent)) {
              _tmpPlainTextContent = null;
            } else {
              _tmpPlainTextContent = _cursor.getString(_cursorIndexOfPlainTextContent);
            }
            _item.setPlainTextContent(_tmpPlainTextContent);
            final String _tmpSubTitle;
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _tmpSubTitle = null;
            } else {
              _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            _item.setSubTitle(_tmpSubTitle);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item.setTopic(_tmpTopic);
            final long _tmpTimeInMillis;
            _tmpTimeInMillis = _cursor.getLong(_cursorIndexOfTimeInMillis);
            _item.setTimeInMillis(_tmpTimeInMillis);
            final boolean _tmpAnnouncementRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnnouncementRead);
            _tmpAnnouncementRead = _tmp != 0;
            _item.setAnnouncementRead(_tmpAnnouncementRead);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the announcement with this id, or null when no such row exists or after it is deleted.
   */
  @Override
  public LiveData<Announcement> loadAnnouncementById(final int id) {
    final String _sql = "SELECT * FROM announcement WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id widens to a long for binding, so it is compared against the full 64-bit id
    // column.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"announcement"},false,new Callable<Announcement>() {
      @Override
      public Announcement call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAnnouncementId = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement_id");
          final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
          final int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
          final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "html_content");
          final int _cursorIndexOfPlainTextContent = CursorUtil.getColumnIndexOrThrow(_cursor, "plain_text_content");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_millis");
          final int _cursorIndexOfAnnouncementRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnnouncementRead");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final Announcement _result;
          // Only the first row is read. Since the query filters on id equality, at most one row is
          // expected.
          if(_cursor.moveToFirst()) {
            _result = new Announcement();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _result.setAccountId(_tmpAccountId);
            final int _tmpAnnouncementId;
            _tmpAnnouncementId = _cursor.getInt(_cursorIndexOfAnnouncementId);
            _result.setAnnouncementId(_tmpAnnouncementId);
            final String _tmpModuleType;
            if (_cursor.isNull(_cursorIndexOfModuleType)) {
              _tmpModuleType = null;
            } else {
              _tmpModuleType = _cursor.getString(_cursorIndexOfModuleType);
            }
            _result.setModuleType(_tmpModuleType);
            final String _tmpReferenceNo;
            if (_cursor.isNull(_cursorIndexOfReferenceNo)) {
              _tmpReferenceNo = null;
            } else {
              _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            }
            _result.setReferenceNo(_tmpReferenceNo);
            final String _tmpHtmlContent;
            if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
              _tmpHtmlContent = null;
            } else {
              _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
            }
            _result.setHtmlContent(_tmpHtmlContent);
            final String _tmpPlainTextContent;
            if (_cursor.isNull(_cursorIndexOfPlainTextContent)) {
              _tmpPlainTextContent = null;
            } else {
              _tmpPlainTextContent = _cursor.getString(_cursorIndexOfPlainTextContent);
            }
            _result.setPlainTextContent(_tmpPlainTextContent);
            final String _tmpSubTitle;
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _tmpSubTitle = null;
            } else {
              _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            _result.setSubTitle(_tmpSubTitle);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _result.setTopic(_tmpTopic);
            final long _tmpTimeInMillis;
            _tmpTimeInMillis = _cursor.getLong(_cursorIndexOfTimeInMillis);
            _result.setTimeInMillis(_tmpTimeInMillis);
            final boolean _tmpAnnouncementRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnnouncementRead);
            _tmpAnnouncementRead = _tmp != 0;
            _result.setAnnouncementRead(_tmpAnnouncementRead);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
          } else {
            // An empty cursor maps to null, so observers must handle a missing announcement.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows whose isAnnouncementRead flag equals the argument. Passing false counts unread
   * rows, and passing true counts read ones.
   */
  @Override
  public LiveData<Long> loadUnreadAnnouncement(final boolean isRead) {
    final String _sql = "SELECT COUNT(id) FROM announcement WHERE isAnnouncementRead=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is turned into 1 or 0, matching how the insert and update adapters store the
    // flag.
    _tmp = isRead ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"announcement"},false,new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // COUNT produces one row even for an empty table, so for example no matching rows yields
          // 0L rather than null.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound count query once the LiveData's callable is no longer referenced.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
