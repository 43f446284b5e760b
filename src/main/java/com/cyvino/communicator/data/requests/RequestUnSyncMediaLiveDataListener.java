/*
 * Callback that receives a replacement list of unsynced media entries.
 */
package com.cyvino.communicator.data.requests;

import java.util.ArrayList;
import java.util.HashMap;

public interface RequestUnSyncMediaLiveDataListener {
    void setData(ArrayList<HashMap<String, Object>> data);
}
