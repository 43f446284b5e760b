package core.app.shared.data.incidents;

import com.cyvino.communicator.data.incidents.IncidentDetails;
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
 * Approves or denies a pending incident (IncidentLocalDataSource.approveDenyIncident): the stored
 * document gets the new status, leaves the pending state and is marked for upload (is_sync "1")
 * with the current user as its editor; the saved incident is emitted. A missing document completes
 * without an item.
 */
public class ApproveDenyIncidentSource implements ObservableOnSubscribe<IncidentDetails> {
    private final String documentId;
    private final int status;

    public ApproveDenyIncidentSource(String documentId, int status) {
        this.documentId = documentId;
        this.status = status;
    }

    @Override
    public void subscribe(ObservableEmitter<IncidentDetails> emitter) throws Exception {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        if (database.getDocument(documentId) != null) {
            MutableDocument document = database.getDocument(documentId).toMutable();
            boolean isWeb = BundleUtils.isUserLoginType("Web");
            document.setInt("status", status);
            document.setInt("is_pending", status == 4 ? 1 : 0);
            document.setString("is_sync", "1");
            document.setString("updated_by_id", ActivityUtils.getCurrentUserId());
            document.setString("updated_by_name", isWeb ? Pref.getInstance().getUserFullName() : Pref.getInstance().getDeviceName());
            database.save(document);
            emitter.onNext(BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false,
                    database.getDocument(documentId), IncidentDetails.class));
        }
        emitter.onComplete();
    }
}
