/*
 * Builds the support rows once into the fragment's ListHolder and shows each in a two-line system
 * row, title over contact, through an ArrayAdapter. A tap starts the Intent stored in that row's
 * Entry. The list is filled only while the holder is empty, so a view recreated on the same
 * fragment reuses the rows it already has instead of adding a second set.
 */
package com.cyvino.communicator.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.feedback.ActFeedback;

/**
 * The support screen: a row for each way to reach support, its contact under it. A tap calls the
 * support number (dialer), writes to the support address (mail app), opens the help website or the
 * feedback form.
 */
public class SupportFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** One row: what it does, the contact it uses, and the intent a tap starts. */
    public static class Entry {
        public final String title;
        public final String contact;
        public final Intent intent;

        public Entry(String title, String contact, Intent intent) {
            this.title = title;
            this.contact = contact;
            this.intent = intent;
        }
    }

    /**
     * The adapter wraps this holder's own list, so the rows shown and the positions onItemClick
     * reads come from the same list.
     */
    public ListHolder<Entry> listHolder = new ListHolder<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so the inflated view is cast directly and
        // returned as the fragment's view.
        ListView listView = (ListView) inflater.inflate(R.layout.frag_support, container, false);
        // Filling only when empty stops a recreated view from appending the four entries again; a
        // holder that is already filled is shown as it is.
        if (listHolder.items.isEmpty()) {
            String phone = getString(R.string.support_phone_number);
            String email = getString(R.string.support_email_address);
            String website = getString(R.string.support_website_url);
            // Spaces are removed from the number before it goes into the tel: URI, so a number
            // written as "555 0100" dials as tel:5550100.
            listHolder.items.add(new Entry(getString(R.string.label_support_call), phone,
                    new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace(" ", "")))));
            listHolder.items.add(new Entry(getString(R.string.label_support_email), email,
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.activity_name_support))));
            listHolder.items.add(new Entry(getString(R.string.label_support_website), website,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(website))));
            // The feedback row has an empty contact, so its second line is blank; its intent names
            // ActFeedback directly instead of being resolved by an action.
            listHolder.items.add(new Entry(getString(R.string.label_support_feedback), "",
                    new Intent(requireContext(), ActFeedback.class)));
        }
        // The base adapter fills text1 from each Entry; getView then overwrites text1 with the
        // title and fills text2 with the contact.
        listView.setAdapter(new ArrayAdapter<Entry>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, listHolder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).contact);
                return row;
            }
        });
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listHolder.items directly because the adapter wraps that same list
        // with no header rows.
        startActivity(listHolder.items.get(position).intent);
    }
}
