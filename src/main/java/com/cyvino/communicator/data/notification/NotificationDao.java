package com.cyvino.communicator.data.notification;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import e.b.a_2;
import e.b.r;

import java.util.List;

/**
 * This interface acts as the Data Access Object (DAO). It specifies common methods that are used for
 * accessing the data. The @Dao annotation identifies the class as a DAO class for Room.
 */

@Dao
public interface NotificationDao {

    /**
     * Rows come back in id order, and Room re-emits the whole list whenever the push_notification
     * table changes.
     */
    @Query("SELECT * FROM push_notification ORDER BY ID")
    LiveData<List<PushNotifications>> loadAllPushNotifications();

    @Insert
    r<Long> insertPushNotification(PushNotifications pushNotifications);

    @Update
    a_2 updatePushNotification(PushNotifications pushNotifications);

    @Delete
    a_2 deletePushNotification(PushNotifications pushNotifications);

    /**
     * The argument is a LIKE pattern, so % and _ inside it act as wildcards. Without them only the
     * whole value matches, ignoring ASCII case.
     */
    @Query("SELECT * FROM push_notification WHERE message_type LIKE :messageType")
    LiveData<List<PushNotifications>> loadFilteredPushNotifications(String messageType);

    /**
     * Removes every row but keeps the table.
     */
    @Query("delete from push_notification")
    a_2 deleteAllNotification();

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM push_notification WHERE id = :id")
    LiveData<PushNotifications> loadPushNotificationById(int id);

    @Query("SELECT CASE WHEN is_notification_read = :t THEN 1 ELSE 0 END FROM push_notification")
    LiveData<Long> loadUnreadPushNotification(final boolean t);
}
