package core.app.common.data.upload;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.StringSanitizer;
import com.google.gson.JsonObject;

import core.app.common.data.upload.models.UploadResponse;

import io.reactivex.Observer;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Uploads a file of an incident's form at once (/DeviceMediaUpload, the "media_file" part with the
 * incident in the "data" part), for the form screens (BaseToolbarActivity.incidentService).
 */
public class IncidentService {

    /** The server's answer goes to the observer; the Single gives the file once it is stored. */
    public Single<File> uploadFile(String filePath, String incidentId, Observer<UploadResponse> responsePublishProcessor) {
        return Single.create(emitter -> {
            File file = new File(filePath);
            JsonObject data = new JsonObject();
            data.addProperty("create_thumbnail", Boolean.FALSE);
            data.addProperty("module_id", "1");
            data.addProperty("incident_id", StringSanitizer.encrypt(incidentId));
            HashMap<String, RequestBody> parts = new HashMap<>();
            parts.put("data", RequestBody.create(null, data.toString()));
            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(5, "/DeviceMediaUpload", parts,
                    MultipartBody.Part.createFormData("media_file", file.getName(), RequestBody.create(null, file)));
            builder.callback = new RequestCallback() {
                @Override
                public void success(JSONObject response) {
                    responsePublishProcessor.onNext(new UploadResponse(response));
                    emitter.onSuccess(file);
                }

                @Override
                public void failure(Throwable error, String errorMessage) {
                    responsePublishProcessor.onError(error);
                    emitter.onError(error);
                }
            };
            builder.build().execute();
        });
    }
}
