package c.a.a.c;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.network.RequestCallback;

import org.json.JSONObject;

/**
 * Answer of the report made once after an update: when the server took it, the app's version
 * (31) is stored so that it isn't sent again.
 */
public class UpdateRequiredCallback implements RequestCallback {

    public static final int APP_VERSION = 31;

    public UpdateRequiredCallback(MyApplication application) {
    }

    @Override
    public void success(JSONObject response) {
        if (response.optInt("status_code", response.optInt("statusCode")) == 200) {
            Pref.getInstance().setAppVersion(APP_VERSION);
        }
    }

    @Override
    public void failure(Throwable e, String errorMessage) {
    }
}
