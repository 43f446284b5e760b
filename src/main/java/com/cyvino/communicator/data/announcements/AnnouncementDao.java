package com.cyvino.communicator.data.announcements;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.data.announcements.Model.Announcement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Reads return LiveData for callers to observe. Insert returns a Single carrying a Long, and
 * update and delete return a Completable.
 */
public interface AnnouncementDao {
    LiveData<List<Announcement>> loadAllAnnouncement();
    LiveData<List<Announcement>> loadAnnouncement(String moduleId);
    LiveData<List<Announcement>> loadFilteredAnnouncement( String guid, String moduleId);
    LiveData<Announcement> loadAnnouncementById(int id);
    LiveData<Long> loadUnreadAnnouncement(boolean istRead);
    Single<Long> insertAnnouncement(Announcement announcement);
    Completable updateAnnouncement(Announcement announcement);
    Completable deleteAnnouncement(Announcement announcement);
    Completable deleteAllAnnouncement();
}
