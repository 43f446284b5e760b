/*
 * Stores the parsed templates through insertMainTableData and passes on the ids that the Single
 * returns, as an Observable so the step fits a flatMap.
 */
package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.CommunicatorMessageTemplateRemoteDataSource;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched message templates and gives their ids.
 */
public class MappingRequestFunction implements Function<ArrayList<CommunicatorMessageTemplate>, ObservableSource<List<String>>> {

    private final CommunicatorMessageTemplateRemoteDataSource dataSource;

    public MappingRequestFunction(CommunicatorMessageTemplateRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ObservableSource<List<String>> apply(ArrayList<CommunicatorMessageTemplate> templates) {
        // The Single becomes a one-item Observable, so a failed insert surfaces as an error of the
        // whole chain.
        return dataSource.insertMainTableData(templates).toObservable();
    }
}
