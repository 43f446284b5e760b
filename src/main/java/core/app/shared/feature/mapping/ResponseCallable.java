/*
 * Defers parsing of a message template reply. call hands the held JSON response to the data
 * source's getResultList, so parsing runs on whatever thread invokes the callable.
 */
package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.CommunicatorMessageTemplateRemoteDataSource;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The message templates of a /communicatorMessageTemplate reply.
 */
public class ResponseCallable implements Callable<List<CommunicatorMessageTemplate>> {

    private final CommunicatorMessageTemplateRemoteDataSource dataSource;
    private final JSONObject response;

    public ResponseCallable(CommunicatorMessageTemplateRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public List<CommunicatorMessageTemplate> call() {
        // The response is fixed at construction, so each reply needs its own instance.
        return dataSource.getResultList(response, CommunicatorMessageTemplate.class);
    }
}
