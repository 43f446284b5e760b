/*
 * Gives callers one entry point to announcement storage by forwarding each call to the DAO
 * obtained from CommunicatorDatabase. The only logic of its own is caching the LiveData for the
 * last requested single announcement, and fixing the unread count to rows whose read flag is
 * false.
 */
package com.cyvino.communicator.data.announcements;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.data.database.CommunicatorDatabase;

import io.reactivex.Single;

import io.reactivex.Completable;

import java.util.List;

public class AnnouncementRepository {

    private AnnouncementDao mAnnouncementDao;

    private LiveData<List<Announcement>> mUserWiseMessageList;
    private LiveData<Announcement> mSingleNotification;
    private int mSingleNotificationId;

    /**
     * Obtains the database through CommunicatorDatabase.getInstance and keeps only its
     * announcement DAO for all later calls.
     */
    public AnnouncementRepository(Context application) {
        CommunicatorDatabase db = CommunicatorDatabase.getInstance(application);
        mAnnouncementDao = db.AnnouncementDao();
    }

    public Single<Long> insertAnnouncement(Announcement notification) {
        return mAnnouncementDao.insertAnnouncement(notification);
    }

    public Completable deleteAnnouncement(Announcement notification) {
        return mAnnouncementDao.deleteAnnouncement(notification);
    }

    public Completable updateAnnouncement(Announcement notification) {
        return mAnnouncementDao.updateAnnouncement(notification);
    }

    public LiveData<List<Announcement>> getAllAnnouncement() {
        return mAnnouncementDao.loadAllAnnouncement();
    }

    public LiveData<List<Announcement>> getUserAnnouncement(String accountId) {
        return mAnnouncementDao.loadAnnouncement(accountId);
    }

    public LiveData<List<Announcement>> getUserWiseFilterAnnouncement(String accountId, String filterString) {
        return mAnnouncementDao.loadFilteredAnnouncement(accountId,filterString);
    }

    /**
     * Reuses the previous LiveData while the same id is requested, so observers share one query.
     * Example: ids 5 then 5 return the same instance, and a later 7 replaces it. Asking for 5
     * again then builds a new query.
     */
    public LiveData<Announcement> getAnnouncementById(int id) {
        if (mSingleNotification == null || mSingleNotificationId != id) {
            mSingleNotification = mAnnouncementDao.loadAnnouncementById(id);
            mSingleNotificationId = id;
            return mSingleNotification;
        } else {
            return mSingleNotification;
        }
    }

    public Completable deleteAllNotification() {
        return mAnnouncementDao.deleteAllAnnouncement();
    }

    /**
     * Passes false, so the count covers rows stored with isAnnouncementRead equal to 0.
     */
    public LiveData<Long> getUnreadNotificationCount() {
        return mAnnouncementDao.loadUnreadAnnouncement(false);
    }

}
