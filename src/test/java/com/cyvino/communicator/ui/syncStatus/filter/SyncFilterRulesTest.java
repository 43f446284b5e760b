/*
 * A plain JUnit test with no Robolectric, covering static rules: SyncFilterFragment.accepts(kind,
 * state, kinds, states), and SyncStatusFragment's stateOf and kindOf over raw document maps. item
 * builds such a map with documentType, is_sync and un_sync_media_list, adding one map holding an
 * "isSync" entry for each media state given.
 */
package com.cyvino.communicator.ui.syncStatus.filter;

import static com.cyvino.communicator.ui.syncStatus.filter.SyncFilterFragment.accepts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.ui.syncStatus.SyncStatusFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Which pending items the sync-status filter lets through, and the state each item is in. */
public class SyncFilterRulesTest {

    /**
     * To accepts, an empty list means no restriction on that side.
     */
    private static final List<String> NONE = new ArrayList<>();

    private static Map<String, Object> item(String documentType, Object isSync, String... mediaStates) {
        Map<String, Object> item = new HashMap<>();
        item.put("documentType", documentType);
        item.put("is_sync", isSync);
        List<Map<String, Object>> media = new ArrayList<>();
        for (String state : mediaStates) {
            // Map.of is immutable, so each media entry is copied into a HashMap that can be
            // changed.
            media.add(new HashMap<>(Map.of("isSync", state)));
        }
        item.put("un_sync_media_list", media);
        return item;
    }

    @Test
    public void anEmptyChoicePassesAllAndKindsAndStatesMustBothMatch() {
        // Worked cases: empty kinds and states let anything through; kinds alone limit the kind;
        // states alone limit the state. With both set, an incident in the media state fails
        // because media is neither record nor failed.
        assertTrue(accepts("task", "failed", NONE, NONE));
        assertTrue(accepts("request", "media", List.of("incident", "request"), NONE));
        assertFalse(accepts("task", "record", List.of("incident", "request"), NONE));
        assertTrue(accepts("incident", "record", NONE, List.of("record")));
        assertFalse(accepts("incident", "media", List.of("incident"), List.of("record", "failed")));
    }

    @Test
    public void theRecordWaitingComesBeforeAFailedUploadWhichComesBeforeWaitingMedia() {
        // Precedence: a waiting record is "record" even with a failed media entry. A synced record
        // with any media at "2" is "failed". Otherwise it is "media".
        assertEquals("record", SyncStatusFragment.stateOf(item("incidentDetails", "1", "2")));
        // is_sync can be the string "1" or the Integer 1, and both count as a waiting record.
        assertEquals("record", SyncStatusFragment.stateOf(item("task247Details", 1)));
        assertEquals("failed", SyncStatusFragment.stateOf(item("requestDetails", "0", "0", "2")));
        assertEquals("media", SyncStatusFragment.stateOf(item("incidentDetails", "0", "0")));
        // Listed for its associated persons' media only.
        assertEquals("media", SyncStatusFragment.stateOf(item("incidentDetails", "0")));
        // Event tasks also report the kind "task".
        assertEquals("task", SyncStatusFragment.kindOf(item("taskEventDetails", 1)));
    }
}
