/*
 * Moves PushNotifications objects into and out of the push_notifications SQLite table through
 * Room. The constructor builds one insert adapter, one delete adapter, one update adapter and one
 * shared statement that empties the table. The write methods wrap these in RxJava Single or
 * Completable sources that run the SQL only when subscribed, each inside its own transaction. The
 * read methods bind their arguments once, then give a query callable to Room's invalidation
 * tracker, which returns LiveData that reruns the query after writes to push_notifications. Every
 * writer and reader relies on the same 27 column names and bind order, so a schema change must be
 * mirrored in each bind and cursor mapping.
 */
package com.cyvino.communicator.data.notification;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database handle and four reusable statements for the whole life of the DAO; every
 * public method goes through __db for its transaction or query.
 */
public final class NotificationDao_Impl implements NotificationDao {

    /**
     * Supplies transactions for the writers, the invalidation tracker behind each LiveData, and
     * the connection that every adapter compiles its statement against.
     */
    private final RoomDatabase __db;

    /**
     * Writes one entity with INSERT OR ABORT, reusing one compiled statement and rebinding all 27
     * columns on each call.
     */
    private final EntityInsertionAdapter<PushNotifications> __insertionAdapterOfPushNotifications;

    /**
     * Deletes by primary key alone; every other field of the passed object is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<PushNotifications> __deletionAdapterOfPushNotifications;

    /**
     * Rewrites every column of the row whose id equals the object's id.
     */
    private final EntityDeletionOrUpdateAdapter<PushNotifications> __updateAdapterOfPushNotifications;

    /**
     * Lent out through acquire and release, so each caller must hand back the statement it takes
     * before another caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotification;

    /**
     * Each adapter is created once here; it compiles its SQL against database when first used and
     * keeps it for later calls.
     */
    public NotificationDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPushNotifications = new EntityInsertionAdapter<PushNotifications>(database) {
            @Override
            public String createQuery() {
                // The column list fixes the bind positions used below. nullif(?, 0) turns an id of
                // 0 into NULL, so an object that has not been given an id yet is stored with a
                // NULL key, which SQLite replaces with a new rowid when id is the integer primary
                // key. OR ABORT makes a clash on a key or unique column fail with a constraint
                // error instead of overwriting the existing row.
                return "INSERT OR ABORT INTO `push_notifications` (`id`,`notification_id`,`account_id`,`to_id`,`from_id`,`message_type`,`to_name`,`from_name`,`facility_id`,`is_seen`,`is_due_seen`,`event_id`,`message_read_date_time`,`is_sync`,`extra_params`,`badge`,`sound`,`message`,`body`,`incident_no`,`isNotificationRead`,`task_id`,`tack_number`,`reference_no`,`task_status`,`module_type`,`sub_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushNotifications value) {
                // Bound as-is; the SQL wraps this first parameter in nullif, so a value of 0
                // reaches the table as NULL.
                statement.bindLong(1, value.getId());
                if (value.getNotificationId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getNotificationId());
                }
                if (value.getAccountId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAccountId());
                }
                if (value.getToId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getToId());
                }
                if (value.getFromId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFromId());
                }
                // Bound without a null check, like is_seen, is_due_seen, is_sync, badge and sound
                // below, so these always land as numbers.
                statement.bindLong(6, value.getMessageType());
                if (value.getToName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getToName());
                }
                if (value.getFromName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getFromName());
                }
                if (value.getFacilityId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFacilityId());
                }
                statement.bindLong(10, value.getIsSeen());
                statement.bindLong(11, value.getIsDueSeen());
                if (value.getEventId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getEventId());
                }
                if (value.getMessageReadDateTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getMessageReadDateTime());
                }
                statement.bindLong(14, value.getIsSync());
                // The getter named getOther feeds the extra_params column; the read paths map
                // extra_params back through setOther.
                if (value.getOther() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getOther());
                }
                statement.bindLong(16, value.getBadge());
                statement.bindLong(17, value.getSound());
                if (value.getMessage() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getMessage());
                }
                if (value.getBody() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getBody());
                }
                if (value.getIncidentNo() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getIncidentNo());
                }
                // Stored as 1 for true and 0 for false; the readers turn any non-zero value back
                // into true.
                statement.bindLong(21, value.getIsNotificationRead() ? 1 : 0);
                if (value.getTaskId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getTaskId());
                }
                // getTaskNumber writes the column spelled tack_number, and every reader looks up
                // that same spelling, so renaming the column on one side alone breaks the mapping.
                if (value.getTaskNumber() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getTaskNumber());
                }
                if (value.getReferenceNo() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getReferenceNo());
                }
                if (value.getTaskStatus() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getTaskStatus());
                }
                if (value.getModuleType() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getModuleType());
                }
                if (value.getSubType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getSubType());
                }
            }
        };
        // Deletion binds a single parameter, so an object only needs the right id for its row to
        // be removed.
        this.__deletionAdapterOfPushNotifications = new EntityDeletionOrUpdateAdapter<PushNotifications>(database) {
            @Override
            public String createQuery() {
                // handle() returns the number of rows removed, which deletePushNotification
                // discards; deleting an id that is not in the table completes without error.
                return "DELETE FROM `push_notifications` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushNotifications value) {
                statement.bindLong(1, value.getId());
            }
        };
        // Update rewrites the whole row from the object, so fields left unset on the object
        // overwrite the stored values.
        this.__updateAdapterOfPushNotifications = new EntityDeletionOrUpdateAdapter<PushNotifications>(database) {
            @Override
            public String createQuery() {
                // Holds 28 placeholders: 27 for SET, in the same order as the insert, plus one for
                // WHERE. OR REPLACE means that if the new values clash with a unique column of
                // another row, that other row is deleted instead of the update failing. If no row
                // has the given id, nothing changes and no error is raised.
                return "UPDATE OR REPLACE `push_notifications` SET `id` = ?,`notification_id` = ?,`account_id` = ?,`to_id` = ?,`from_id` = ?,`message_type` = ?,`to_name` = ?,`from_name` = ?,`facility_id` = ?,`is_seen` = ?,`is_due_seen` = ?,`event_id` = ?,`message_read_date_time` = ?,`is_sync` = ?,`extra_params` = ?,`badge` = ?,`sound` = ?,`message` = ?,`body` = ?,`incident_no` = ?,`isNotificationRead` = ?,`task_id` = ?,`tack_number` = ?,`reference_no` = ?,`task_status` = ?,`module_type` = ?,`sub_type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushNotifications value) {
                // The id goes to position 1 for SET and again to position 28 for WHERE, so the row
                // keeps its own key. Changing only one of the two would move the row to a new key
                // or miss it.
                statement.bindLong(1, value.getId());
                if (value.getNotificationId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getNotificationId());
                }
                if (value.getAccountId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAccountId());
                }
                if (value.getToId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getToId());
                }
                if (value.getFromId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFromId());
                }
                statement.bindLong(6, value.getMessageType());
                if (value.getToName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getToName());
                }
                if (value.getFromName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getFromName());
                }
                if (value.getFacilityId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFacilityId());
                }
                statement.bindLong(10, value.getIsSeen());
                statement.bindLong(11, value.getIsDueSeen());
                if (value.getEventId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getEventId());
                }
                if (value.getMessageReadDateTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getMessageReadDateTime());
                }
                statement.bindLong(14, value.getIsSync());
                if (value.getOther() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getOther());
                }
                statement.bindLong(16, value.getBadge());
                statement.bindLong(17, value.getSound());
                if (value.getMessage() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getMessage());
                }
                if (value.getBody() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getBody());
                }
                if (value.getIncidentNo() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getIncidentNo());
                }
                statement.bindLong(21, value.getIsNotificationRead() ? 1 : 0);
                if (value.getTaskId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getTaskId());
                }
                if (value.getTaskNumber() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getTaskNumber());
                }
                if (value.getReferenceNo() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getReferenceNo());
                }
                if (value.getTaskStatus() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getTaskStatus());
                }
                if (value.getModuleType() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getModuleType());
                }
                if (value.getSubType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getSubType());
                }
                // Position 28 appears only in this statement; it selects the row that the SET
                // clause rewrites.
                statement.bindLong(28, value.getId());
            }
        };
        // Shared so that repeated wipes reuse one compiled statement instead of preparing it each
        // time.
        this.__preparedStmtOfDeleteAllNotification = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row in push_notifications is removed.
                return "DELETE FROM push_notifications";
            }
        };
    }

    /**
     * Emits the id of the new row. Because the work is deferred, each subscription inserts another
     * row.
     */
    @Override
    public Single<Long> insertPushNotification(final PushNotifications notifications) {
        // Single.fromCallable runs nothing until subscription, so the caller picks the thread with
        // subscribeOn. Room refuses database work on the main thread unless the database was built
        // to allow it.
        return Single.fromCallable(new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                // The order is begin, write, mark successful, end. If insertAndReturnId throws,
                // setTransactionSuccessful is skipped, endTransaction rolls the write back, and
                // the Single signals the error.
                NotificationDao_Impl.this.__db.beginTransaction();
                try {
                    // insertAndReturnId gives the rowid SQLite assigned, so an object inserted
                    // with id 0 learns its new key from this value.
                    long _result = NotificationDao_Impl.this.__insertionAdapterOfPushNotifications.insertAndReturnId(notifications);
                    NotificationDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(_result);
                } finally {
                    NotificationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Completes once the row with the object's id is gone, or at once if no such row exists;
     * errors from SQLite reach the subscriber as onError.
     */
    @Override
    public Completable deletePushNotification(final PushNotifications notifications) {
        // Built directly from CompletableFromCallable rather than Completable.fromCallable; it
        // still defers the delete until subscription and ignores the callable's null result.
        return new CompletableFromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                NotificationDao_Impl.this.__db.beginTransaction();
                try {
                    // handle binds only getId() into the DELETE statement and runs it.
                    NotificationDao_Impl.this.__deletionAdapterOfPushNotifications.handle(notifications);
                    NotificationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    NotificationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Completes after the stored row is overwritten with every field of the passed object.
     */
    @Override
    public Completable updatePushNotification(final PushNotifications notifications) {
        return new CompletableFromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                NotificationDao_Impl.this.__db.beginTransaction();
                try {
                    // Runs the 28-parameter UPDATE OR REPLACE; a failure skips
                    // setTransactionSuccessful, so the row keeps its old values.
                    NotificationDao_Impl.this.__updateAdapterOfPushNotifications.handle(notifications);
                    NotificationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    NotificationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Empties the whole table in one transaction; the observers of every LiveData below are then
     * notified and receive an empty list, or null for the single-row and count queries when their
     * cursors have no row.
     */
    @Override
    public Completable deleteAllNotification() {
        return new CompletableFromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // Acquired before the transaction begins and released in the finally block after
                // endTransaction, so the shared statement returns to its owner even when the
                // delete throws.
                SupportSQLiteStatement _stmt = NotificationDao_Impl.this.__preparedStmtOfDeleteAllNotification.acquire();
                NotificationDao_Impl.this.__db.beginTransaction();
                try {
                    // The count of deleted rows is ignored; on an empty table 0 rows are removed
                    // and the Completable still completes normally.
                    _stmt.executeUpdateDelete();
                    NotificationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    NotificationDao_Impl.this.__db.endTransaction();
                    NotificationDao_Impl.this.__preparedStmtOfDeleteAllNotification.release(_stmt);
                }
            }
        });
    }

    /**
     * Returns LiveData that holds the mapped row, or null when no row has the id, and recomputes
     * after each write to the table.
     */
    @Override
    public LiveData<PushNotifications> loadPushNotificationById(int taskId) {
        // Taken from Room's query pool with one argument slot. The argument is bound here once, so
        // the returned LiveData always looks up this same value on every rerun.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_notifications WHERE id=?", 1);
        // The int parameter is compared with the id column, not with task_id, and is widened to
        // long for binding.
        _statement.bindLong(1, taskId);
        // createLiveData runs the callable on Room's query executor when the LiveData becomes
        // active, and again after any write that touches push_notifications while it is observed.
        // The false argument runs the query without a wrapping transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"push_notifications"}, false, new Callable<PushNotifications>() {

            // The pooled query is released only when this callable is garbage-collected, because
            // the LiveData may rerun it at any time until then.
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public PushNotifications call() throws Exception {
                PushNotifications pushNotifications;
                // The cursor comes back as-is, not copied into memory, and no cancellation signal
                // is passed; it is closed in the finally block whether or not the mapping throws.
                Cursor _cursor = DBUtil.query(NotificationDao_Impl.this.__db, _statement, false, null);
                try {
                    // Columns are looked up by name because SELECT * returns them in table order.
                    // A column missing from the table makes getColumnIndexOrThrow throw
                    // IllegalArgumentException before any row is read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
                    int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
                    int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
                    int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
                    int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    int _cursorIndexOfToName = CursorUtil.getColumnIndexOrThrow(_cursor, "to_name");
                    int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "from_name");
                    int _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facility_id");
                    int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
                    int _cursorIndexOfIsDueSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_due_seen");
                    int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
                    int _cursorIndexOfMessageReadDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_read_date_time");
                    int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
                    int _cursorIndexOfOther = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_params");
                    int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
                    int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
                    int _cursorIndexOfIncidentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "incident_no");
                    int _cursorIndexOfIsNotificationRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationRead");
                    int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
                    int _cursorIndexOfTaskNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tack_number");
                    int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
                    int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
                    int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
                    int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
                    // Only the first row is mapped and any further rows are ignored; when nothing
                    // matches, the LiveData value becomes null, so observers must handle null.
                    if (_cursor.moveToFirst()) {
                        pushNotifications = new PushNotifications();
                        // Text columns are checked with isNull first so that NULL reaches the
                        // object as null. Numeric columns are read directly with getInt or
                        // getLong.
                        pushNotifications.setId(_cursor.getLong(_cursorIndexOfId));
                        pushNotifications.setNotificationId(_cursor.isNull(_cursorIndexOfNotificationId) ? null : _cursor.getString(_cursorIndexOfNotificationId));
                        pushNotifications.setAccountId(_cursor.isNull(_cursorIndexOfAccountId) ? null : _cursor.getString(_cursorIndexOfAccountId));
                        pushNotifications.setToId(_cursor.isNull(_cursorIndexOfToId) ? null : _cursor.getString(_cursorIndexOfToId));
                        pushNotifications.setFromId(_cursor.isNull(_cursorIndexOfFromId) ? null : _cursor.getString(_cursorIndexOfFromId));
                        // message_type, is_seen, is_due_seen, is_sync, badge and sound are read
                        // with getInt, matching the bindLong calls that wrote them.
                        pushNotifications.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
                        pushNotifications.setToName(_cursor.isNull(_cursorIndexOfToName) ? null : _cursor.getString(_cursorIndexOfToName));
                        pushNotifications.setFromName(_cursor.isNull(_cursorIndexOfFromName) ? null : _cursor.getString(_cursorIndexOfFromName));
                        pushNotifications.setFacilityId(_cursor.isNull(_cursorIndexOfFacilityId) ? null : _cursor.getString(_cursorIndexOfFacilityId));
                        pushNotifications.setIsSeen(_cursor.getInt(_cursorIndexOfIsSeen));
                        pushNotifications.setIsDueSeen(_cursor.getInt(_cursorIndexOfIsDueSeen));
                        pushNotifications.setEventId(_cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId));
                        pushNotifications.setMessageReadDateTime(_cursor.isNull(_cursorIndexOfMessageReadDateTime) ? null : _cursor.getString(_cursorIndexOfMessageReadDateTime));
                        pushNotifications.setIsSync(_cursor.getInt(_cursorIndexOfIsSync));
                        pushNotifications.setOther(_cursor.isNull(_cursorIndexOfOther) ? null : _cursor.getString(_cursorIndexOfOther));
                        pushNotifications.setBadge(_cursor.getInt(_cursorIndexOfBadge));
                        pushNotifications.setSound(_cursor.getInt(_cursorIndexOfSound));
                        pushNotifications.setMessage(_cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage));
                        pushNotifications.setBody(_cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody));
                        pushNotifications.setIncidentNo(_cursor.isNull(_cursorIndexOfIncidentNo) ? null : _cursor.getString(_cursorIndexOfIncidentNo));
                        // Decodes the 0/1 flag written by bind: 0 gives false, any other value
                        // gives true.
                        pushNotifications.setIsNotificationRead(_cursor.getInt(_cursorIndexOfIsNotificationRead) != 0);
                        pushNotifications.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getString(_cursorIndexOfTaskId));
                        pushNotifications.setTaskNumber(_cursor.isNull(_cursorIndexOfTaskNumber) ? null : _cursor.getString(_cursorIndexOfTaskNumber));
                        pushNotifications.setReferenceNo(_cursor.isNull(_cursorIndexOfReferenceNo) ? null : _cursor.getString(_cursorIndexOfReferenceNo));
                        pushNotifications.setTaskStatus(_cursor.isNull(_cursorIndexOfTaskStatus) ? null : _cursor.getString(_cursorIndexOfTaskStatus));
                        pushNotifications.setModuleType(_cursor.isNull(_cursorIndexOfModuleType) ? null : _cursor.getString(_cursorIndexOfModuleType));
                        pushNotifications.setSubType(_cursor.isNull(_cursorIndexOfSubType) ? null : _cursor.getString(_cursorIndexOfSubType));
                    } else {
                        // An empty result is signalled by null rather than by an empty object.
                        pushNotifications = null;
                    }
                    return pushNotifications;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns every row as a list that is recomputed after each write to the table.
     */
    @Override
    public LiveData<List<PushNotifications>> loadAllPushNotifications() {
        // Zero argument slots. ORDER BY id DESC puts the highest ids first; for example, rows with
        // ids 3, 7 and 5 come out as 7, 5, 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_notifications ORDER BY id DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"push_notifications"}, false, new Callable<List<PushNotifications>>() {

            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<PushNotifications> call() throws Exception {
                // The index variables are declared before the try and assigned inside it, after
                // the cursor is open.
                int _cursorIndexOfEventId;
                int _cursorIndexOfId;
                int _cursorIndexOfNotificationId;
                int _cursorIndexOfAccountId;
                int _cursorIndexOfToId;
                int _cursorIndexOfFromId;
                int _cursorIndexOfMessageType;
                int _cursorIndexOfToName;
                int _cursorIndexOfFromName;
                int _cursorIndexOfFacilityId;
                int _cursorIndexOfIsSeen;
                int _cursorIndexOfIsDueSeen;
                int _cursorIndexOfMessageReadDateTime;
                int _cursorIndexOfIsSync;
                int _cursorIndexOfOther;
                int _cursorIndexOfBadge;
                int _cursorIndexOfSound;
                int _cursorIndexOfMessage;
                int _cursorIndexOfBody;
                int _cursorIndexOfIncidentNo;
                int _cursorIndexOfIsNotificationRead;
                int _cursorIndexOfTaskId;
                int _cursorIndexOfTaskNumber;
                int _cursorIndexOfReferenceNo;
                int _cursorIndexOfTaskStatus;
                int _cursorIndexOfModuleType;
                int _cursorIndexOfSubType;
                Cursor _cursor = DBUtil.query(NotificationDao_Impl.this.__db, _statement, false, null);
                try {
                    // The id index is held in _cursorIndexOfId2 until every other lookup has run,
                    // then copied to _cursorIndexOfId; both hold the same value, and every row
                    // reads the id through _cursorIndexOfId.
                    int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
                    _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
                    _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
                    _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
                    _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    _cursorIndexOfToName = CursorUtil.getColumnIndexOrThrow(_cursor, "to_name");
                    _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "from_name");
                    _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facility_id");
                    _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
                    _cursorIndexOfIsDueSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_due_seen");
                    _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
                    _cursorIndexOfMessageReadDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_read_date_time");
                    _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
                    _cursorIndexOfOther = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_params");
                    _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
                    _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
                    _cursorIndexOfIncidentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "incident_no");
                    _cursorIndexOfIsNotificationRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationRead");
                    _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
                    _cursorIndexOfTaskNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tack_number");
                    _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
                    _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
                    _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
                    _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
                    _cursorIndexOfId = _cursorIndexOfId2;
                    // The list is sized to the row count. An empty table yields an empty list,
                    // never null.
                    ArrayList<PushNotifications> _result = new ArrayList<>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and stops when it returns false.
                    while (_cursor.moveToNext()) {
                        PushNotifications _item = new PushNotifications();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        // Reset to null for each row and set only when sub_type is not NULL, so
                        // one row's sub type never carries over into the next item.
                        String string = null;
                        _item.setNotificationId(_cursor.isNull(_cursorIndexOfNotificationId) ? null : _cursor.getString(_cursorIndexOfNotificationId));
                        _item.setAccountId(_cursor.isNull(_cursorIndexOfAccountId) ? null : _cursor.getString(_cursorIndexOfAccountId));
                        _item.setToId(_cursor.isNull(_cursorIndexOfToId) ? null : _cursor.getString(_cursorIndexOfToId));
                        _item.setFromId(_cursor.isNull(_cursorIndexOfFromId) ? null : _cursor.getString(_cursorIndexOfFromId));
                        _item.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
                        _item.setToName(_cursor.isNull(_cursorIndexOfToName) ? null : _cursor.getString(_cursorIndexOfToName));
                        _item.setFromName(_cursor.isNull(_cursorIndexOfFromName) ? null : _cursor.getString(_cursorIndexOfFromName));
                        _item.setFacilityId(_cursor.isNull(_cursorIndexOfFacilityId) ? null : _cursor.getString(_cursorIndexOfFacilityId));
                        _item.setIsSeen(_cursor.getInt(_cursorIndexOfIsSeen));
                        _item.setIsDueSeen(_cursor.getInt(_cursorIndexOfIsDueSeen));
                        _item.setEventId(_cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId));
                        _item.setMessageReadDateTime(_cursor.isNull(_cursorIndexOfMessageReadDateTime) ? null : _cursor.getString(_cursorIndexOfMessageReadDateTime));
                        _item.setIsSync(_cursor.getInt(_cursorIndexOfIsSync));
                        _item.setOther(_cursor.isNull(_cursorIndexOfOther) ? null : _cursor.getString(_cursorIndexOfOther));
                        _item.setBadge(_cursor.getInt(_cursorIndexOfBadge));
                        _item.setSound(_cursor.getInt(_cursorIndexOfSound));
                        _item.setMessage(_cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage));
                        _item.setBody(_cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody));
                        _item.setIncidentNo(_cursor.isNull(_cursorIndexOfIncidentNo) ? null : _cursor.getString(_cursorIndexOfIncidentNo));
                        // Same decoding as the single-row read, written as a flag: it starts true
                        // and falls to false only when the stored value is 0.
                        boolean _tmp = true;
                        if (_cursor.getInt(_cursorIndexOfIsNotificationRead) == 0) {
                            _tmp = false;
                        }
                        _item.setIsNotificationRead(_tmp);
                        _item.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getString(_cursorIndexOfTaskId));
                        _item.setTaskNumber(_cursor.isNull(_cursorIndexOfTaskNumber) ? null : _cursor.getString(_cursorIndexOfTaskNumber));
                        _item.setReferenceNo(_cursor.isNull(_cursorIndexOfReferenceNo) ? null : _cursor.getString(_cursorIndexOfReferenceNo));
                        _item.setTaskStatus(_cursor.isNull(_cursorIndexOfTaskStatus) ? null : _cursor.getString(_cursorIndexOfTaskStatus));
                        _item.setModuleType(_cursor.isNull(_cursorIndexOfModuleType) ? null : _cursor.getString(_cursorIndexOfModuleType));
                        if (!_cursor.isNull(_cursorIndexOfSubType)) {
                            string = _cursor.getString(_cursorIndexOfSubType);
                        }
                        _item.setSubType(string);
                        _result.add(_item);
                    }
                    // Returned rows keep the id-descending order from the query.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns the rows whose message or body matches the given pattern, newest id first, and
     * recomputes after each write to the table.
     */
    @Override
    public LiveData<List<PushNotifications>> loadFilteredPushNotifications(String msg) {
        // The same msg fills both placeholders, so a row matches if either column matches. msg is
        // used as a LIKE pattern exactly as given: "%fire%" matches any message or body containing
        // fire, while "fire" with no wildcard matches only a value equal to fire. SQLite's default
        // LIKE ignores case for ASCII letters only.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_notifications WHERE message LIKE ? OR body LIKE? ORDER BY id DESC", 2);
        // A null msg binds NULL to both slots; NULL LIKE anything gives NULL, so no row passes and
        // the list is empty.
        if (msg == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, msg);
        }
        if (msg == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, msg);
        }
        // The filter is fixed when the LiveData is created, so a new search text needs a new call
        // and a new LiveData.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"push_notifications"}, false, new Callable<List<PushNotifications>>() {

            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<PushNotifications> call() throws Exception {
                int _cursorIndexOfEventId;
                int _cursorIndexOfId;
                int _cursorIndexOfNotificationId;
                int _cursorIndexOfAccountId;
                int _cursorIndexOfToId;
                int _cursorIndexOfFromId;
                int _cursorIndexOfMessageType;
                int _cursorIndexOfToName;
                int _cursorIndexOfFromName;
                int _cursorIndexOfFacilityId;
                int _cursorIndexOfIsSeen;
                int _cursorIndexOfIsDueSeen;
                int _cursorIndexOfMessageReadDateTime;
                int _cursorIndexOfIsSync;
                int _cursorIndexOfOther;
                int _cursorIndexOfBadge;
                int _cursorIndexOfSound;
                int _cursorIndexOfMessage;
                int _cursorIndexOfBody;
                int _cursorIndexOfIncidentNo;
                int _cursorIndexOfIsNotificationRead;
                int _cursorIndexOfTaskId;
                int _cursorIndexOfTaskNumber;
                int _cursorIndexOfReferenceNo;
                int _cursorIndexOfTaskStatus;
                int _cursorIndexOfModuleType;
                int _cursorIndexOfSubType;
                Cursor _cursor = DBUtil.query(NotificationDao_Impl.this.__db, _statement, false, null);
                try {
                    // Uses the same name-based lookups as the unfiltered list, so both queries
                    // break together if a column is renamed.
                    int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
                    _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
                    _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
                    _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
                    _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    _cursorIndexOfToName = CursorUtil.getColumnIndexOrThrow(_cursor, "to_name");
                    _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "from_name");
                    _cursorIndexOfFacilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "facility_id");
                    _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
                    _cursorIndexOfIsDueSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_due_seen");
                    _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
                    _cursorIndexOfMessageReadDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_read_date_time");
                    _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
                    _cursorIndexOfOther = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_params");
                    _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
                    _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
                    _cursorIndexOfIncidentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "incident_no");
                    _cursorIndexOfIsNotificationRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationRead");
                    _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
                    _cursorIndexOfTaskNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tack_number");
                    _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
                    _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
                    _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
                    _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
                    _cursorIndexOfId = _cursorIndexOfId2;
                    // Matching rows are collected in id-descending order; no match gives an empty
                    // list, not null.
                    ArrayList<PushNotifications> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        PushNotifications _item = new PushNotifications();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        // Cleared for each row so that a NULL sub_type stays null on the item
                        // instead of inheriting the previous row's text.
                        String string = null;
                        _item.setNotificationId(_cursor.isNull(_cursorIndexOfNotificationId) ? null : _cursor.getString(_cursorIndexOfNotificationId));
                        _item.setAccountId(_cursor.isNull(_cursorIndexOfAccountId) ? null : _cursor.getString(_cursorIndexOfAccountId));
                        _item.setToId(_cursor.isNull(_cursorIndexOfToId) ? null : _cursor.getString(_cursorIndexOfToId));
                        _item.setFromId(_cursor.isNull(_cursorIndexOfFromId) ? null : _cursor.getString(_cursorIndexOfFromId));
                        _item.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
                        _item.setToName(_cursor.isNull(_cursorIndexOfToName) ? null : _cursor.getString(_cursorIndexOfToName));
                        _item.setFromName(_cursor.isNull(_cursorIndexOfFromName) ? null : _cursor.getString(_cursorIndexOfFromName));
                        _item.setFacilityId(_cursor.isNull(_cursorIndexOfFacilityId) ? null : _cursor.getString(_cursorIndexOfFacilityId));
                        _item.setIsSeen(_cursor.getInt(_cursorIndexOfIsSeen));
                        _item.setIsDueSeen(_cursor.getInt(_cursorIndexOfIsDueSeen));
                        _item.setEventId(_cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId));
                        _item.setMessageReadDateTime(_cursor.isNull(_cursorIndexOfMessageReadDateTime) ? null : _cursor.getString(_cursorIndexOfMessageReadDateTime));
                        _item.setIsSync(_cursor.getInt(_cursorIndexOfIsSync));
                        _item.setOther(_cursor.isNull(_cursorIndexOfOther) ? null : _cursor.getString(_cursorIndexOfOther));
                        _item.setBadge(_cursor.getInt(_cursorIndexOfBadge));
                        _item.setSound(_cursor.getInt(_cursorIndexOfSound));
                        _item.setMessage(_cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage));
                        _item.setBody(_cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody));
                        _item.setIncidentNo(_cursor.isNull(_cursorIndexOfIncidentNo) ? null : _cursor.getString(_cursorIndexOfIncidentNo));
                        // Starts true and becomes false only for a stored 0, matching how bind
                        // encodes the flag.
                        boolean _tmp = true;
                        if (_cursor.getInt(_cursorIndexOfIsNotificationRead) == 0) {
                            _tmp = false;
                        }
                        _item.setIsNotificationRead(_tmp);
                        _item.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getString(_cursorIndexOfTaskId));
                        _item.setTaskNumber(_cursor.isNull(_cursorIndexOfTaskNumber) ? null : _cursor.getString(_cursorIndexOfTaskNumber));
                        _item.setReferenceNo(_cursor.isNull(_cursorIndexOfReferenceNo) ? null : _cursor.getString(_cursorIndexOfReferenceNo));
                        _item.setTaskStatus(_cursor.isNull(_cursorIndexOfTaskStatus) ? null : _cursor.getString(_cursorIndexOfTaskStatus));
                        _item.setModuleType(_cursor.isNull(_cursorIndexOfModuleType) ? null : _cursor.getString(_cursorIndexOfModuleType));
                        if (!_cursor.isNull(_cursorIndexOfSubType)) {
                            string = _cursor.getString(_cursorIndexOfSubType);
                        }
                        _item.setSubType(string);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns LiveData with the number of rows whose isNotificationRead equals the flag; passing
     * false counts unread rows and true counts read ones.
     */
    @Override
    public LiveData<Long> loadUnreadPushNotification(boolean ReadStatus) {
        // COUNT(id) counts the rows whose id is not NULL among those that match the flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM push_notifications WHERE isNotificationRead=?", 1);
        // Encoded as 1 or 0, the same way bind stores isNotificationRead, so the comparison
        // matches the stored values.
        _statement.bindLong(1, ReadStatus ? 1 : 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"push_notifications"}, false, new Callable<Long>() {

            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public Long call() throws Exception {
                Long l;
                Cursor _cursor = DBUtil.query(NotificationDao_Impl.this.__db, _statement, false, null);
                try {
                    // COUNT returns one row even when nothing matches, giving 0 in that case. null
                    // is emitted only if the cursor has no row or its first column is NULL.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        l = Long.valueOf(_cursor.getLong(0));
                    } else {
                        l = null;
                    }
                    return l;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns an empty list because every mapped field above is a String, an int or long number,
     * or a boolean, all handled by the binds and cursor reads directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
