/*
 * On each subscription, sends the caller's parameters to /getChatMessages and attaches a
 * PreviousMessagesCallback that holds the data source and this subscriber's emitter. subscribe
 * emits nothing itself: the list of messages reaches the subscriber only through that callback,
 * and each subscriber triggers its own request.
 */
package client.app.core.data.message;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRemoteDataSource;
import com.cyvino.communicator.data.message.PreviousMessagesCallback;
import com.cyvino.communicator.network.ApiRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;

/**
 * Subscribe logic of MessageRemoteDataSource.getPreviousMessages: sends the parameters to the
 * account's server (/getChatMessages) and hands the reply to PreviousMessagesCallback, which
 * emits it.
 */
public class PreviousMessagesOnSubscribe implements ObservableOnSubscribe<List<Message>> {

    private final MessageRemoteDataSource remoteDataSource;
    /**
     * Used as given; every subscription sends this same map.
     */
    private final HashMap<String, String> parameters;

    public PreviousMessagesOnSubscribe(MessageRemoteDataSource remoteDataSource, HashMap<String, String> parameters) {
        this.remoteDataSource = remoteDataSource;
        this.parameters = parameters;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Message>> emitter) {
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/getChatMessages", parameters);
        // Set on the builder before build() and execute().
        builder.callback = new PreviousMessagesCallback(remoteDataSource, emitter);
        builder.build().execute();
    }
}
