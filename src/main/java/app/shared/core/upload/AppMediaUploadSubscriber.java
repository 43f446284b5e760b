package app.shared.core.upload;

import android.net.Uri;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.workmanager.AppMediaUploadWorker;

import java.io.File;
import java.io.FileNotFoundException;

import app.shared.core.network.web.api.ProgressRequestBody;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import okhttp3.MultipartBody;

import org.json.JSONObject;

/**
 * The upload of AppMediaUploadWorker, as RequestMediaUploadWorker.uploadMedia does it: the file of
 * the "file_path" input goes to the "url" input (method "request_type") as the multipart part
 * "media_file", with the "data" part, its progress reported to the worker; the server's reply is
 * emitted. A file that is gone is an error.
 */
public class AppMediaUploadSubscriber implements SingleOnSubscribe<JSONObject> {
    private final AppMediaUploadWorker worker;

    public AppMediaUploadSubscriber(AppMediaUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void subscribe(SingleEmitter<JSONObject> emitter) {
        String url = worker.getInputData().getString("url");
        int requestType = worker.getInputData().getInt("request_type", -1);
        worker.mediaFilePath = worker.getInputData().getString("file_path");
        if (!AppUtils.fileExists(worker.mediaFilePath)) {
            emitter.onError(new FileNotFoundException(worker.mediaFilePath));
            return;
        }
        File file = new File(worker.mediaFilePath);
        worker.mTotalSize = file.length();
        worker.mAppNotificationManager.title = worker.getInputData().getString("file_original_name");
        String mediaType = AppUtils.getMimeType(worker.getApplicationContext(), Uri.fromFile(file));
        if (mediaType.contains("svg")) {
            mediaType = "image/svg";
        }
        ProgressRequestBody fileBody = new ProgressRequestBody(file, worker, mediaType);
        MultipartBody.Part part = MultipartBody.Part.createFormData("media_file", file.getName(), fileBody);
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(requestType, url, worker.prepareMap(), part);
        builder.callback = new MediaUploadCallback(worker, emitter);
        builder.build().execute();
    }
}
