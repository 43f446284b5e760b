package app.core.common.firebase;

import com.couchbase.lite.Document;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.utility.AppUtils;

import java.util.concurrent.Callable;

/**
 * The role of the device that sent a pushed chat message, from its communicator document:
 * device_type 1 is Administrator, any other Operator; no document gives an empty string.
 */
public class DeviceSenderCallable implements Callable<String> {

    private final Message message;

    public DeviceSenderCallable(Message message) {
        this.message = message;
    }

    @Override
    public String call() {
        Document document = CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(AppUtils.getDocumentId("communicator", message.getFromId()));
        if (document != null) {
            return document.getInt("device_type") == 1 ? "Administrator" : "Operator";
        }
        return "";
    }
}
