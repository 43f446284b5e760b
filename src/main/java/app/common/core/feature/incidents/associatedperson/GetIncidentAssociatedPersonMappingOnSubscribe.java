package app.common.core.feature.incidents.associatedperson;

import com.cyvino.communicator.data.incidents.associatedPerson.APJSONDataSource;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;

import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Imports the downloaded incident/associated-person mappings (ims_inc_associated_person.json in the
 * given folder) in place of the stored ones (APJSONDataSource.getIncidentAssociatedPersonMappingData):
 * the stored mappings are removed, then each mapping is saved with the local ids of its incident and
 * person. An empty list is emitted before completing.
 */
public class GetIncidentAssociatedPersonMappingOnSubscribe implements ObservableOnSubscribe<List<IncidentAssociatedPersonMapping>> {
    private final APJSONDataSource dataSource;
    private final String dirPath;

    public GetIncidentAssociatedPersonMappingOnSubscribe(APJSONDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<IncidentAssociatedPersonMapping>> emitter) {
        dataSource.deleteInsertJsonData(IncidentAssociatedPersonMapping.DOCUMENT_TYPE, null, IncidentAssociatedPersonMapping.class);
        dataSource.parseAssociatedPersonMappingJson(dataSource.getReader(dirPath + "/ims_inc_associated_person.json"),
                IncidentAssociatedPersonMapping.class);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
