package com.cyvino.communicator.ui.linkTo;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The records an incident links to, handed between the incident screen and the link screen: one
 * store per incident id, kept for the life of the process.
 */
public class LinkRecordStore extends LiveData<ArrayList<HashMap<String, Object>>> {

    private static final HashMap<String, LinkRecordStore> stores = new HashMap<>();

    public interface Listener {
        void setData(ArrayList<HashMap<String, Object>> records);
    }

    public final Listener listener = this::setValue;

    public static synchronized LinkRecordStore getInstance(String linkId) {
        LinkRecordStore store = stores.get(linkId);
        if (store == null) {
            store = new LinkRecordStore();
            stores.put(linkId, store);
        }
        return store;
    }
}
