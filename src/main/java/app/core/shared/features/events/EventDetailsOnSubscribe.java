/*
 * Loads one event document from the shared Couchbase Lite database by the key AppUtils builds from
 * the event document type and id, then converts the document's map into EventDetails with Jackson.
 */
package app.core.shared.features.events;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.AppUtils;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.NoSuchElementException;

/**
 * The stored details of one event; an error when the event is not stored.
 */
public class EventDetailsOnSubscribe implements SingleOnSubscribe<EventDetails> {

    private final String eventId;

    public EventDetailsOnSubscribe(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void subscribe(SingleEmitter<EventDetails> emitter) {
        Document document = CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(AppUtils.getDocumentId(EventDetails.DOCUMENT_TYPE, eventId));
        // Couchbase Lite returns null for an absent document, and the early return keeps onSuccess
        // from also being called.
        if (document == null) {
            emitter.onError(new NoSuchElementException("No event " + eventId));
            return;
        }
        // Unknown properties are ignored, so document fields with no EventDetails counterpart do
        // not make the conversion fail.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        emitter.onSuccess(mapper.convertValue(document.toMap(), EventDetails.class));
    }
}
