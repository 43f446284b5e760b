package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.PriorityCSVDataSource;
import com.cyvino.communicator.data.priority.models.Priority;
import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Imports the priority and priority-facility-mapping CSV files of the downloaded folder, then
 * emits one empty list and completes (the rows go to the database, not to the stream).
 */
public class CsvPrioritiesSubscribe implements ObservableOnSubscribe<List<Priority>> {

    private final PriorityCSVDataSource source;
    private final String dirPath;

    public CsvPrioritiesSubscribe(PriorityCSVDataSource source, String dirPath) {
        this.source = source;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Priority>> emitter) {
        source.parseMainTable(Priority.DOCUMENT_TYPE, source.getReader(dirPath + "/account_priority.csv"), Priority.class);
        source.getCount(Priority.DOCUMENT_TYPE);
        source.parseMainTable(PriorityFacilityMapping.DOCUMENT_TYPE, source.getReader(dirPath + "/account_priority_facility_mapping.csv"), PriorityFacilityMapping.class);
        source.getCount(PriorityFacilityMapping.DOCUMENT_TYPE);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
