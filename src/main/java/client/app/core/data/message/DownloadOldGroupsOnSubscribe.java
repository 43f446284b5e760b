package client.app.core.data.message;

import com.cyvino.communicator.data.message.MessageRemoteDataSource;
import com.cyvino.communicator.data.message.DownloadOldGroupsCallback;
import com.cyvino.communicator.network.ApiRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * Subscribe logic of MessageRemoteDataSource.downloadOldGroups (older groups, as
 * ServiceSocketIO.fetchGroupData asks for them): sends the parameters to the account's server
 * (/GroupMessage/getGroupData) and hands the reply to DownloadOldGroupsCallback, which emits it.
 */
public class DownloadOldGroupsOnSubscribe implements ObservableOnSubscribe<String> {

    private final MessageRemoteDataSource remoteDataSource;
    private final HashMap<String, String> parameters;

    public DownloadOldGroupsOnSubscribe(MessageRemoteDataSource remoteDataSource, HashMap<String, String> parameters) {
        this.remoteDataSource = remoteDataSource;
        this.parameters = parameters;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, "/GroupMessage/getGroupData", parameters);
        builder.callback = new DownloadOldGroupsCallback(remoteDataSource, emitter);
        builder.build().execute();
    }
}
