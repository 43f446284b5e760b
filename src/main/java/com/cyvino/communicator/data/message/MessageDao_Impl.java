package com.cyvino.communicator.data.message;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room implementation of MessageDao over the messages table (written by hand: no annotation
 * processor runs in this build). Every value goes in as a bound parameter. As with Room's own
 * code, the LiveData and Observable reads run their query again whenever the table changes, a
 * Single whose query finds no row ends in error, and the Single and Completable work runs when
 * subscribed.
 */
public final class MessageDao_Impl implements MessageDao {
  private static final String TABLE = "messages";

  private static final String COLUMNS = "`id`,`account_id`,`from_type`,`from_id`,`from_name`,`to_type`,`to_id`,`to_name`,`message_status`,`created_on`,`message_type`,`message`,`is_deleted`,`photo`,`message_id`,`updated_on`,`local_id`,`communicator_name`,`first_name`,`last_name`,`group_id`,`group_title`,`to_user_photo`,`from_user_photo`,`message_count`,`group_photo`,`group_name`,`message_list_id`,`is_mass_message`,`title_mass_message`,`is_group_message`";

  /** The other party of a conversation of the user bound to both parameters: the group for a group message. */
  private static final String PARTNER = "CASE WHEN is_group_message = 1 THEN group_id WHEN from_id = ? THEN to_id ELSE from_id END";

  /** Messages between the users bound to the four parameters (a, b, b, a), groups and mass messages left out. */
  private static final String CONVERSATION = "is_group_message = 0 AND is_mass_message = 0 AND ((from_id = ? AND to_id = ?) OR (from_id = ? AND to_id = ?))";

  /** Unread messages to the user bound to the first parameter from the other party of the row m (the second: the same user). */
  private static final String UNREAD = "(SELECT COUNT(*) FROM messages u WHERE u.is_group_message = 0 AND u.to_id = ? AND u.message_status != 4 AND u.is_deleted = 0"
      + " AND u.from_id = CASE WHEN m.from_id = ? THEN m.to_id ELSE m.from_id END)";

  private final RoomDatabase __db;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<Message>> getMassMessage(long massMessageId) {
    return liveList("SELECT * FROM messages WHERE is_mass_message = 1 AND from_id = ? AND is_deleted = 0 ORDER BY created_on, id", massMessageId);
  }

  @Override
  public LiveData<List<Message>> getUserWiseMessageList(String accountId) {
    // The latest message of each conversation; its message_count is the number of the other user's messages not read.
    return liveList("SELECT " + COLUMNS.replace("`message_count`", UNREAD + " AS `message_count`") + " FROM messages m WHERE id IN (SELECT MAX(id) FROM messages WHERE is_deleted = 0 GROUP BY "
        + PARTNER + ") ORDER BY id DESC", accountId, accountId, accountId);
  }

  @Override
  public LiveData<List<Message>> getUserWiseMessageFilterList(String accountId, String filterName) {
    return liveList("SELECT * FROM messages WHERE id IN (SELECT MAX(id) FROM messages WHERE is_deleted = 0 AND " + PARTNER + " = ? GROUP BY " + PARTNER + ") ORDER BY id DESC", accountId, filterName, accountId);
  }

  @Override
  public Observable<List<Integer>> getUnreadBadgeCount(String accountId) {
    // One count per sender with unread messages to this user.
    return observe(() -> {
      final List<Integer> _result = new ArrayList<Integer>();
      try (Cursor _cursor = __db.query("SELECT COUNT(*) FROM messages WHERE to_id = ? AND message_status != 4 AND is_deleted = 0 GROUP BY from_id", new Object[]{accountId})) {
        while (_cursor.moveToNext()) {
          _result.add(_cursor.getInt(0));
        }
      }
      return _result;
    });
  }

  @Override
  public LiveData<List<Message>> getMessagesFor(String account_id, String user_id) {
    return liveList("SELECT * FROM messages WHERE is_deleted = 0 AND " + CONVERSATION + " ORDER BY created_on, id", account_id, user_id, user_id, account_id);
  }

  @Override
  public LiveData<List<Message>> getGroupMessagesFor(String group_id) {
    return liveList("SELECT * FROM messages WHERE group_id = ? AND is_group_message = 1 AND is_deleted = 0 ORDER BY created_on, id", group_id);
  }

  @Override
  public Single<Long> insertMessage(final Message message) {
    return Single.fromCallable(() -> {
      // An id of 0 becomes NULL, so the database assigns the key that is returned.
      final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT OR ABORT INTO `messages` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      SimpleSQLiteQuery.bind(_stmt, values(message));
      __db.beginTransaction();
      try {
        final long _result = _stmt.executeInsert();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public int deleteMessage(Message message) {
    return write("DELETE FROM messages WHERE id = ?", message.getId());
  }

  @Override
  public Completable updateMessage(final Message message) {
    final Object[] _values = values(message);
    final Object[] _args = new Object[_values.length + 1];
    System.arraycopy(_values, 0, _args, 0, _values.length);
    _args[_values.length] = message.getId();
    return writeLater("UPDATE OR ABORT `messages` SET " + COLUMNS.replace("`,`", "` = ?,`") + " = ? WHERE `id` = ?", _args);
  }

  @Override
  public Completable deleteMessages(String account_id, String user_id) {
    return writeLater("DELETE FROM messages WHERE " + CONVERSATION, account_id, user_id, user_id, account_id);
  }

  @Override
  public Completable deleteGroupMessage(String group_id) {
    return writeLater("DELETE FROM messages WHERE group_id = ? AND is_group_message = 1", group_id);
  }

  @Override
  public Completable deleteGroupMessageDisplayAfterDate(String group_id, String isDeleted) {
    // The second value is the date from which the group's messages are shown; older ones go.
    return writeLater("DELETE FROM messages WHERE group_id = ? AND is_group_message = 1 AND created_on <= ?", group_id, isDeleted);
  }

  @Override
  public int deleteOldGroupMessages(int isDeleted, int isMassMessage, String userId) {
    // The caller passes the number of messages over the limit, the limit and the group: the
    // oldest messages over the limit go.
    return write("DELETE FROM messages WHERE id IN (SELECT id FROM messages WHERE group_id = ? AND is_group_message = 1 ORDER BY created_on, id LIMIT ?)", userId, isDeleted);
  }

  @Override
  public Completable deleteMassMessage(long massMessageID) {
    return writeLater("DELETE FROM messages WHERE is_mass_message = 1 AND from_id = ?", massMessageID);
  }

  @Override
  public Single<Message> getMessage(int id) {
    return single("SELECT * FROM messages WHERE id = ?", id);
  }

  @Override
  public Single<Message> getMessage(String id) {
    // The socket's acknowledgement names the message by the local id it was sent with.
    return single("SELECT * FROM messages WHERE local_id = ? ORDER BY id DESC LIMIT 1", id);
  }

  @Override
  public Single<List<Message>> getAllMessages() {
    return Single.fromCallable(() -> list("SELECT * FROM messages ORDER BY id"));
  }

  @Override
  public Single<Message> isMessagePresent(String messageId) {
    return single("SELECT * FROM messages WHERE message_id = ? LIMIT 1", messageId);
  }

  @Override
  public Single<Message> isGroupMessagePresent(String groupId) {
    // The repository passes the local id the group message was sent with.
    return single("SELECT * FROM messages WHERE local_id = ? AND is_group_message = 1 LIMIT 1", groupId);
  }

  @Override
  public Completable updateMessageStatus(String messageId, int status) {
    return writeLater("UPDATE messages SET message_status = ? WHERE message_id = ?", status, messageId);
  }

  @Override
  public Single<Message> getLastUpdatedOnMessage(String userId) {
    return single("SELECT * FROM messages WHERE is_group_message = 0 AND (from_id = ? OR to_id = ?) ORDER BY updated_on DESC, id DESC LIMIT 1", userId, userId);
  }

  @Override
  public Completable updateGroupMessageStatus(String groupId, int messageStatus) {
    return writeLater("UPDATE messages SET message_status = ? WHERE group_id = ? AND is_group_message = 1", messageStatus, groupId);
  }

  @Override
  public Observable<List<Message>> getUnSyncMessages() {
    return observe(() -> list("SELECT * FROM messages WHERE message_status = 0 AND is_group_message = 0 ORDER BY id"));
  }

  @Override
  public Observable<List<Message>> getUnSyncGroupMessages() {
    return observe(() -> list("SELECT * FROM messages WHERE message_status = 0 AND is_group_message = 1 ORDER BY id"));
  }

  @Override
  public Single<String> getOldestGroupDateForLoadMore() {
    return Single.fromCallable(() -> {
      try (Cursor _cursor = __db.query("SELECT MIN(created_on) FROM messages WHERE is_group_message = 1", null)) {
        return requireRow(_cursor.moveToFirst() ? _cursor.getString(0) : null);
      }
    });
  }

  @Override
  public Completable updateMassMessageReadStatus(long from_message_id) {
    return writeLater("UPDATE messages SET message_status = 4 WHERE is_mass_message = 1 AND from_id = ?", from_message_id);
  }

  @Override
  public Single<Message> getOldestGroupMessage() {
    return single("SELECT * FROM messages WHERE is_group_message = 1 ORDER BY created_on, id LIMIT 1");
  }

  @Override
  public Single<Message> getRecentGroupMessage() {
    return single("SELECT * FROM messages WHERE is_group_message = 1 ORDER BY created_on DESC, id DESC LIMIT 1");
  }

  @Override
  public Integer getGroupMessageCount(String groupId) {
    try (Cursor _cursor = __db.query("SELECT COUNT(*) FROM messages WHERE group_id = ? AND is_group_message = 1", new Object[]{groupId})) {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : null;
    }
  }

  private static Object[] values(Message m) {
    return new Object[]{m.getId(), m.getAccountId(), m.getFromType(), m.getFromId(), m.getFromName(), m.getToType(), m.getToId(), m.getToName(),
        m.getMessageStatus(), m.getCreatedOn(), m.getMessageType(), m.getMessage(), m.isDeleted(), m.getPhoto(), m.getMessageId(), m.getUpdatedOn(),
        m.getLocalId(), m.getCommunicatorName(), m.getFirstName(), m.getLastName(), m.getGroupId(), m.getGroupTitle(), m.getToUserPhoto(),
        m.getFromUserPhoto(), m.getMessageCount(), m.getGroupPhoto(), m.getGroupName(), m.getMessageListId(), m.getIsMassMessage(),
        m.getTitleMassMessage(), m.getIsGroupMessage()};
  }

  private static Message read(Cursor c) {
    final Message m = new Message();
    m.setId(c.getLong(c.getColumnIndexOrThrow("id")));
    m.setAccountId(c.getLong(c.getColumnIndexOrThrow("account_id")));
    m.setFromType(c.getString(c.getColumnIndexOrThrow("from_type")));
    m.setFromId(c.getString(c.getColumnIndexOrThrow("from_id")));
    m.setFromName(c.getString(c.getColumnIndexOrThrow("from_name")));
    m.setToType(c.getString(c.getColumnIndexOrThrow("to_type")));
    m.setToId(c.getString(c.getColumnIndexOrThrow("to_id")));
    m.setToName(c.getString(c.getColumnIndexOrThrow("to_name")));
    m.setMessageStatus(c.getInt(c.getColumnIndexOrThrow("message_status")));
    m.setCreatedOn(c.getString(c.getColumnIndexOrThrow("created_on")));
    m.setMessageType(c.getString(c.getColumnIndexOrThrow("message_type")));
    m.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
    m.setIsDeleted(c.getInt(c.getColumnIndexOrThrow("is_deleted")));
    m.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
    m.setMessageId(c.getString(c.getColumnIndexOrThrow("message_id")));
    m.setUpdatedOn(c.getString(c.getColumnIndexOrThrow("updated_on")));
    m.setLocalId(c.getString(c.getColumnIndexOrThrow("local_id")));
    m.setCommunicatorName(c.getString(c.getColumnIndexOrThrow("communicator_name")));
    m.setFirstName(c.getString(c.getColumnIndexOrThrow("first_name")));
    m.setLastName(c.getString(c.getColumnIndexOrThrow("last_name")));
    m.setGroupId(c.getString(c.getColumnIndexOrThrow("group_id")));
    m.setGroupTitle(c.getString(c.getColumnIndexOrThrow("group_title")));
    m.setToUserPhoto(c.getString(c.getColumnIndexOrThrow("to_user_photo")));
    m.setFromUserPhoto(c.getString(c.getColumnIndexOrThrow("from_user_photo")));
    m.setMessageCount(c.getString(c.getColumnIndexOrThrow("message_count")));
    m.setGroupPhoto(c.getString(c.getColumnIndexOrThrow("group_photo")));
    m.setGroupName(c.getString(c.getColumnIndexOrThrow("group_name")));
    m.setMessageListId(c.getString(c.getColumnIndexOrThrow("message_list_id")));
    m.setIsMassMessage(c.getInt(c.getColumnIndexOrThrow("is_mass_message")));
    m.setTitleMassMessage(c.getString(c.getColumnIndexOrThrow("title_mass_message")));
    m.setIsGroupMessage(c.getInt(c.getColumnIndexOrThrow("is_group_message")));
    return m;
  }

  private List<Message> list(String sql, Object... args) {
    try (Cursor _cursor = __db.query(sql, args)) {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(read(_cursor));
      }
      return _result;
    }
  }

  private LiveData<List<Message>> liveList(String sql, Object... args) {
    return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, () -> list(sql, args));
  }

  private Single<Message> single(String sql, Object... args) {
    return Single.fromCallable(() -> {
      final List<Message> _result = list(sql, args);
      return requireRow(_result.isEmpty() ? null : _result.get(0));
    });
  }

  private static <T> T requireRow(T value) {
    if (value == null) {
      throw new NoSuchElementException("Query returned empty result set");
    }
    return value;
  }

  /** Runs one statement in a transaction now and gives the number of rows it changed. */
  private int write(String sql, Object... args) {
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    SimpleSQLiteQuery.bind(_stmt, args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private Completable writeLater(String sql, Object... args) {
    return Completable.fromCallable(() -> write(sql, args));
  }

  /** Emits the query's result when subscribed and again after each change of the table, until disposed. */
  private <T> Observable<T> observe(Callable<T> query) {
    return Observable.create((ObservableEmitter<T> emitter) -> {
      final ObservableEmitter<T> _emitter = emitter.serialize();
      final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer(TABLE) {
        @Override
        public void onInvalidated(Set<String> tables) {
          try {
            _emitter.onNext(query.call());
          } catch (Exception e) {
            _emitter.tryOnError(e);
          }
        }
      };
      __db.getInvalidationTracker().addObserver(_observer);
      _emitter.setCancellable(() -> __db.getInvalidationTracker().removeObserver(_observer));
      _emitter.onNext(query.call());
    });
  }
}
