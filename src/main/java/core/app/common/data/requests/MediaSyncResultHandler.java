/*
 * Consumes the media map of one finished upload, with its outcome fixed at construction by isSync,
 * and rewrites the request's Couchbase document from requestDetails so the stored unsynced list
 * matches the in-memory one. The list and the counter are the caller's own objects, so the
 * removal, the "2" mark and the recount are still visible to the caller after accept returns. The
 * next upload is started only while some entry is neither uploaded nor failed.
 */
package core.app.common.data.requests;

import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.workmanager.RequestMediaUploadWorker;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

/**
 * Applies one request media upload result (RequestMediaWorker): an uploaded entry leaves the
 * request's unsynced media list, a failed one stays with isSync "2". The request document is saved
 * with the new list; the counter then holds the failed entries, and while other entries still wait
 * the next upload is started.
 */
public class MediaSyncResultHandler implements Consumer<HashMap<String, Object>> {
    private final RequestMediaUploadWorker worker;
    private final boolean isSync;
    private final ArrayList<HashMap<String, Object>> unSyncMediaList;
    private final AtomicInteger failedCount;
    private final RequestDetails requestDetails;
    private final Document document;
    private final Database database;

    public MediaSyncResultHandler(RequestMediaUploadWorker worker, boolean isSync, ArrayList<HashMap<String, Object>> unSyncMediaList,
                                  AtomicInteger failedCount, RequestDetails requestDetails, Document document, Database database) {
        this.worker = worker;
        this.isSync = isSync;
        this.unSyncMediaList = unSyncMediaList;
        this.failedCount = failedCount;
        this.requestDetails = requestDetails;
        this.document = document;
        this.database = database;
    }

    @Override
    public void accept(HashMap<String, Object> media) throws Exception {
        if (isSync) {
            // remove relies on HashMap equality, so it drops the first entry whose keys and values
            // equal media; if none matches, the list is left unchanged.
            unSyncMediaList.remove(media);
        } else {
            // The mark reaches the saved list only when media is the list's own map object, not an
            // equal copy.
            media.put("isSync", "2");
        }
        requestDetails.setUnSyncMediaList(unSyncMediaList);
        MutableDocument mutableDocument = document.toMutable();
        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties are ignored rather than failing the conversion, and setData replaces
        // the document's whole content with the converted map.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mutableDocument.setData((HashMap<String, Object>) mapper.convertValue(requestDetails, HashMap.class));
        database.save(mutableDocument);

        // The count is rebuilt from scratch on each result, so a repeated result for the same
        // entry is never counted twice; for example, three entries with one marked "2" give 1.
        failedCount.set(0);
        for (HashMap<String, Object> entry : unSyncMediaList) {
            if ("2".equals(String.valueOf(entry.get("isSync")))) {
                failedCount.incrementAndGet();
            }
        }
        // With three entries and one failed, 3 > 1 starts the next upload; with two entries that
        // both failed, 2 > 2 is false and nothing more is started.
        if (unSyncMediaList.size() > failedCount.get()) {
            SyncRequestWorkHelper.getInstance().start(worker.getApplicationContext());
        }
        // This event is sent after every result, success or failure, so listeners can redraw the
        // request queue.
        RxEventBus.instance.eventSubject.onNext("REFRESH_REQUEST_QUEUE_EVENT");
    }
}
