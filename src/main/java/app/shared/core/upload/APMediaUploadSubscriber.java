package app.shared.core.upload;

import com.cyvino.communicator.workmanager.APMediaUploadWorker;

/**
 * The upload of APMediaUploadWorker: the same multipart upload as AppMediaUploadSubscriber.
 */
public class APMediaUploadSubscriber extends AppMediaUploadSubscriber {
    public APMediaUploadSubscriber(APMediaUploadWorker worker) {
        super(worker);
    }
}
