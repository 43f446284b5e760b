package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed message templates as the list the rest of the chain works on.
 */
public final class ResponseTransform implements Function<List<CommunicatorMessageTemplate>, ArrayList<CommunicatorMessageTemplate>> {

    public static final ResponseTransform INSTANCE = new ResponseTransform();

    @Override
    public ArrayList<CommunicatorMessageTemplate> apply(List<CommunicatorMessageTemplate> templates) {
        return new ArrayList<>(templates);
    }
}
