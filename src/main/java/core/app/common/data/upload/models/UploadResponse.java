package core.app.common.data.upload.models;

import org.json.JSONObject;

/** The server's answer to an upload (/DeviceMediaUpload): its status, message and the stored media. */
public class UploadResponse {

    public final int statusCode;
    public final String message;
    public final JSONObject data;

    public UploadResponse(JSONObject response) {
        statusCode = response.optInt("status_code");
        message = response.optString("message");
        data = response.optJSONObject("data");
    }
}
