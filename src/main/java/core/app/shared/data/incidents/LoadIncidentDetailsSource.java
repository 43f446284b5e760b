/*
 * Loads one incident from the local database on each subscription. The document with the given id
 * is converted to IncidentDetails, with unknown properties ignored, and emitted; then the stream
 * completes.
 */
package core.app.shared.data.incidents;

import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads one stored incident by its document id (IncidentLocalDataSource.loadIncidentDetails):
 * emits it and completes, or only completes when there is no such document.
 */
public class LoadIncidentDetailsSource implements ObservableOnSubscribe<IncidentDetails> {
    private final String documentId;

    public LoadIncidentDetailsSource(String documentId) {
        this.documentId = documentId;
    }

    @Override
    public void subscribe(ObservableEmitter<IncidentDetails> emitter) {
        Document document = CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId);
        // A missing document gives an empty stream rather than an error, so subscribers must treat
        // completion without an item as not found.
        if (document != null) {
            emitter.onNext(BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false,
                    document, IncidentDetails.class));
        }
        emitter.onComplete();
    }
}
