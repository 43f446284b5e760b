/*
 * Reads the incident queue's column setup from the local database as a Single. One fixed document
 * id, built from the document type with an empty suffix, is looked up and converted. When that
 * document is absent, a fresh empty setup is emitted instead of an error.
 */
package core.app.shared.data.incidents;

import com.cyvino.communicator.data.incidents.IncidentQueueColumns;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * The incident queue's column setup (IncidentLocalDataSource.getIncidentQueueColumns): the single
 * incident_queue_columns document the form-layout imports save, or an empty setup when there is
 * none yet.
 */
public final class IncidentQueueColumnsSource implements SingleOnSubscribe<IncidentQueueColumns> {
    /**
     * The source holds no state, so one shared instance serves every subscription.
     */
    public static final IncidentQueueColumnsSource INSTANCE = new IncidentQueueColumnsSource();

    private IncidentQueueColumnsSource() {
    }

    @Override
    public void subscribe(SingleEmitter<IncidentQueueColumns> emitter) {
        Document document = CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(AppUtils.getDocumentId(IncidentQueueColumns.DOCUMENT_TYPE, ""));
        // Unknown properties in the stored document are ignored during conversion, so extra fields
        // do not fail the read.
        emitter.onSuccess(document == null ? new IncidentQueueColumns() : BundleUtils.convertDocument(new ObjectMapper(),
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, IncidentQueueColumns.class));
    }
}
