package app.common.core.feature.incidents.associatedperson;

import com.cyvino.communicator.data.incidents.associatedPerson.APJSONDataSource;
import com.cyvino.communicator.data.incidents.associatedPerson.AssociatedPersonDetails;

import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Imports the downloaded associated persons (associated_person.json in the given folder) in place
 * of the stored ones (APJSONDataSource.getAssociatedPersons); the data goes to the database, so an
 * empty list is emitted before completing.
 */
public class GetAssociatedPersonsOnSubscribe implements ObservableOnSubscribe<List<AssociatedPersonDetails>> {
    private final APJSONDataSource dataSource;
    private final String dirPath;

    public GetAssociatedPersonsOnSubscribe(APJSONDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<AssociatedPersonDetails>> emitter) {
        dataSource.deleteInsertJsonData(AssociatedPersonDetails.DOCUMENT_TYPE,
                dataSource.getReader(dirPath + "/associated_person.json"), AssociatedPersonDetails.class);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
