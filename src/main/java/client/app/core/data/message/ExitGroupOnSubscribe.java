/*
 * On each subscription, builds the parameters from the group id given at construction and the user
 * id read from Pref at that moment. It then sends /GroupMessage/exitGroup with an
 * ExitGroupCallback that wraps this subscriber's emitter. subscribe emits nothing itself, so the
 * subscriber learns the outcome only through that callback.
 */
package client.app.core.data.message;

import com.cyvino.communicator.data.message.MessageRemoteDataSource;
import com.cyvino.communicator.data.message.ExitGroupCallback;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * Subscribe logic of MessageRemoteDataSource.exitGroup: tells the account's server
 * (/GroupMessage/exitGroup) that the signed-in user leaves the group, and hands the reply to
 * ExitGroupCallback, which emits it.
 */
public class ExitGroupOnSubscribe implements ObservableOnSubscribe<Object> {

    private final MessageRemoteDataSource remoteDataSource;
    private final String groupId;

    public ExitGroupOnSubscribe(MessageRemoteDataSource remoteDataSource, String groupId) {
        this.remoteDataSource = remoteDataSource;
        this.groupId = groupId;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        // Built fresh on each subscription, so the user id is the one signed in when subscribing,
        // not when the object was created.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("group_id", groupId);
        // Taken from the Pref singleton rather than from the caller.
        parameters.put("user_id", Pref.getInstance().getUserId());
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/GroupMessage/exitGroup", parameters);
        // Set on the builder before build() and execute().
        builder.callback = new ExitGroupCallback(remoteDataSource, emitter);
        builder.build().execute();
    }
}
