package com.cyvino.communicator.data.announcements;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.data.announcements.Model.Announcement;

import e.b.a_2;
import e.b.r;

import java.util.List;

/**
 * Reads return LiveData for callers to observe. Insert returns r carrying a Long, and update and
 * delete return a_2.
 */
public interface AnnouncementDao {
    LiveData<List<Announcement>> loadAllAnnouncement();
    LiveData<List<Announcement>> loadAnnouncement(String moduleId);
    LiveData<List<Announcement>> loadFilteredAnnouncement( String guid, String moduleId);
    LiveData<Announcement> loadAnnouncementById(int id);
    LiveData<Long> loadUnreadAnnouncement(boolean istRead);
    r<Long> insertAnnouncement(Announcement announcement);
    a_2 updateAnnouncement(Announcement announcement);
    a_2 deleteAnnouncement(Announcement announcement);
    a_2 deleteAllAnnouncement();
}
