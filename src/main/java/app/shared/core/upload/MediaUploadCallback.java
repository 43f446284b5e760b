package app.shared.core.upload;

import androidx.work.ListenableWorker;

import com.cyvino.communicator.network.RequestCallback;

import org.json.JSONObject;

import io.reactivex.SingleEmitter;

/**
 * Hands the reply of a media upload to the upload worker's emitter: the reply on success, the
 * error otherwise.
 */
public class MediaUploadCallback implements RequestCallback {
    private final ListenableWorker worker;
    private final SingleEmitter<JSONObject> emitter;

    public MediaUploadCallback(ListenableWorker worker, SingleEmitter<JSONObject> emitter) {
        this.worker = worker;
        this.emitter = emitter;
    }

    @Override
    public void success(JSONObject jsonObject) {
        emitter.onSuccess(jsonObject);
    }

    @Override
    public void failure(Throwable throwable, String errorMessage) {
        emitter.onError(throwable);
    }
}
