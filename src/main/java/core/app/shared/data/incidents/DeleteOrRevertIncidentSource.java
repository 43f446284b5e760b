package core.app.shared.data.incidents;

import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Database;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Deletes (1) or restores (0) an incident (IncidentLocalDataSource.deleteOrRevertIncident): the
 * stored document takes is_deleted and is marked for upload with the current user as its editor,
 * its associated-person mappings take the same is_deleted through the data source, and the saved
 * incident is emitted. A missing document completes without an item.
 */
public class DeleteOrRevertIncidentSource implements ObservableOnSubscribe<IncidentDetails> {
    private final IncidentLocalDataSource dataSource;
    private final String documentId;
    private final int isDeleted;

    public DeleteOrRevertIncidentSource(IncidentLocalDataSource dataSource, String documentId, int isDeleted) {
        this.dataSource = dataSource;
        this.documentId = documentId;
        this.isDeleted = isDeleted;
    }

    @Override
    public void subscribe(ObservableEmitter<IncidentDetails> emitter) throws Exception {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        if (database.getDocument(documentId) != null) {
            MutableDocument document = database.getDocument(documentId).toMutable();
            boolean isWeb = BundleUtils.isUserLoginType("Web");
            document.setInt("is_deleted", isDeleted);
            document.setString("is_sync", "1");
            document.setString("updated_by_id", ActivityUtils.getCurrentUserId());
            document.setString("updated_by_name", isWeb ? Pref.getInstance().getUserFullName() : Pref.getInstance().getDeviceName());
            database.save(document);
            dataSource.deleteIncidentAssociatedMappingDraft(document, true, isDeleted);
            emitter.onNext(BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false,
                    database.getDocument(documentId), IncidentDetails.class));
        }
        emitter.onComplete();
    }
}
