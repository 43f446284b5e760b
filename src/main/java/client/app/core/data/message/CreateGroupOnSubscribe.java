/*
 * On each subscription, builds an ApiRequest for /GroupMessage/createGroup from the given
 * parameters, attaches a CreateGroupCallback that holds the data source and this subscriber's
 * emitter, and executes it. Each subscriber sends its own request. subscribe itself emits nothing:
 * the result reaches the subscriber only through the callback.
 */
package client.app.core.data.message;

import com.cyvino.communicator.data.message.MessageRemoteDataSource;
import com.cyvino.communicator.data.message.CreateGroupCallback;
import com.cyvino.communicator.network.ApiRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * Subscribe logic of MessageRemoteDataSource.createGroup: sends the parameters to the account's
 * server (/GroupMessage/createGroup) and hands the reply to CreateGroupCallback, which emits
 * it.
 */
public class CreateGroupOnSubscribe implements ObservableOnSubscribe<Object> {

    private final MessageRemoteDataSource remoteDataSource;
    /**
     * Passed to the request as given; every subscription uses this same map.
     */
    private final HashMap<String, String> parameters;

    public CreateGroupOnSubscribe(MessageRemoteDataSource remoteDataSource, HashMap<String, String> parameters) {
        this.remoteDataSource = remoteDataSource;
        this.parameters = parameters;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/GroupMessage/createGroup", parameters);
        // Set on the builder before build() and execute().
        builder.callback = new CreateGroupCallback(remoteDataSource, emitter);
        builder.build().execute();
    }
}
