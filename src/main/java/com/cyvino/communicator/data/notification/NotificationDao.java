package com.cyvino.communicator.data.notification;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * This interface acts as the Data Access Object (DAO). It specifies common methods that are used for
 * accessing the data. The @Dao annotation identifies the class as a DAO class for Room.
 */

@Dao
public interface NotificationDao {

    /**
     * Rows come back highest id first, and Room re-emits the whole list whenever the push_notifications
     * table changes.
     */
    @Query("SELECT * FROM push_notifications ORDER BY id DESC")
    LiveData<List<PushNotifications>> loadAllPushNotifications();

    @Insert
    Single<Long> insertPushNotification(PushNotifications pushNotifications);

    @Update
    Completable updatePushNotification(PushNotifications pushNotifications);

    @Delete
    Completable deletePushNotification(PushNotifications pushNotifications);

    /**
     * The argument is a LIKE pattern, so % and _ inside it act as wildcards. Without them only the
     * whole value matches, ignoring ASCII case.
     */
    @Query("SELECT * FROM push_notifications WHERE message LIKE :messageType OR body LIKE :messageType ORDER BY id DESC")
    LiveData<List<PushNotifications>> loadFilteredPushNotifications(String messageType);

    /**
     * Removes every row but keeps the table.
     */
    @Query("delete from push_notifications")
    Completable deleteAllNotification();

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM push_notifications WHERE id = :id")
    LiveData<PushNotifications> loadPushNotificationById(int id);

    @Query("SELECT COUNT(id) FROM push_notifications WHERE isNotificationRead = :t")
    LiveData<Long> loadUnreadPushNotification(final boolean t);
}
