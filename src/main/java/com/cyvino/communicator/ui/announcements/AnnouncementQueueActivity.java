/*
 * Shows the current user's announcements in a ListView placed into the base activity's content
 * frame, and keeps the toolbar subtitle in step with the unread count. Both come from repository
 * LiveData observed with the activity as owner, so updates arrive only while it is active. Each
 * new list replaces both the click-indexed list and the adapter together; a tap marks the item
 * read in memory and writes it on a background executor.
 */
package com.cyvino.communicator.ui.announcements;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.announcements.AnnouncementRepository;
import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The announcements screen that the drawer and the announcement notifications open: the signed-in
 * user's announcements stored in Room, newest first, each with its topic over its text, unread
 * ones in bold; a tap marks one read. The toolbar's subtitle counts the unread ones.
 */
public class AnnouncementQueueActivity extends BaseActivity {

    public ListView listView;
    /**
     * Always the same list the adapter draws, so a click position indexes it directly; empty until
     * the first list arrives.
     */
    public List<Announcement> announcements = new ArrayList<>();
    public AnnouncementRepository repository;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_announcements);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.frag_selection_list, findViewById(R.id.flContentView), true);
        listView = findViewById(R.id.listSelection);
        TextView emptyText = findViewById(R.id.txtSelectionEmpty);
        emptyText.setText(R.string.label_no_announcements);
        // With no adapter yet, or an empty list, the ListView shows this text instead of rows.
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener((parent, item, position, id) -> markRead(announcements.get(position)));
        repository = new AnnouncementRepository(getApplicationContext());
        repository.getUserAnnouncement(ActivityUtils.getCurrentUserId()).observe(this, this::showAnnouncements);
        repository.getUnreadNotificationCount().observe(this, count -> {
            if (getSupportActionBar() != null) {
                // Skipped when the theme gives no action bar; the count fills the string's format
                // argument.
                getSupportActionBar().setSubtitle(getString(R.string.label_announcements_unread, count));
            }
        });
    }

    public void showAnnouncements(List<Announcement> list) {
        announcements = list;
        // The row layout has two text views; text1 is the one ArrayAdapter fills from toString,
        // and it is overwritten below with the topic.
        listView.setAdapter(new ArrayAdapter<Announcement>(this, android.R.layout.simple_list_item_2, android.R.id.text1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Announcement announcement = getItem(position);
                TextView topic = row.findViewById(android.R.id.text1);
                topic.setText(announcement.getTopic());
                // Both styles are set every time because recycled rows keep the typeface of the
                // item they showed before.
                topic.setTypeface(null, announcement.isAnnouncementRead() ? Typeface.NORMAL : Typeface.BOLD);
                ((TextView) row.findViewById(android.R.id.text2)).setText(announcement.getPlainTextContent());
                return row;
            }
        });
    }

    public void markRead(Announcement announcement) {
        // Already read items do nothing; the flag is set on the shown object before the write, and
        // the list is not redrawn here.
        if (!announcement.isAnnouncementRead()) {
            announcement.setAnnouncementRead(true);
            repository.updateAnnouncement(announcement)
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe();
        }
    }
}
