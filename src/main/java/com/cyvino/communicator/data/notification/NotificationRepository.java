package com.cyvino.communicator.data.notification;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.data.database.CommunicatorDatabase;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Thin wrapper that passes each call straight to NotificationDao. The single-notification lookup
 * is the only method that keeps state.
 */
public class NotificationRepository {
    private NotificationDao mNotificationDao;
    private LiveData<PushNotifications> mSingleNotification;

    public NotificationRepository(Context context) {
        CommunicatorDatabase communicatorDatabase = CommunicatorDatabase.getInstance(context);
        mNotificationDao = communicatorDatabase.notificationDao();
    }

    public LiveData<List<PushNotifications>> getAllPushNotifications() {
        return mNotificationDao.loadAllPushNotifications();
    }

    public Single<Long> insertPushNotification(PushNotifications pushNotifications) {
        return mNotificationDao.insertPushNotification(pushNotifications);
    }

    public Completable updatePushNotification(PushNotifications pushNotifications) {
        return mNotificationDao.updatePushNotification(pushNotifications);
    }

    public Completable deletePushNotification(PushNotifications pushNotifications) {
        return mNotificationDao.deletePushNotification(pushNotifications);
    }

    public LiveData<List<PushNotifications>> getFilteredPushNotifications(String messageType){
        return mNotificationDao.loadFilteredPushNotifications(messageType);
    }

    public Completable deleteAllNotification(){
        return mNotificationDao.deleteAllNotification();
    }

    public LiveData<PushNotifications> getPushNotificationById(int id){
        if (mSingleNotification == null) {
            mSingleNotification = mNotificationDao.loadPushNotificationById(id);
        }
        return mSingleNotification;
    }

    public LiveData<Long> getUnreadNotificationCount() {
        return mNotificationDao.loadUnreadPushNotification(false);
    }

}
