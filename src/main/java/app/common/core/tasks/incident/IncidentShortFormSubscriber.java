package app.common.core.tasks.incident;

import com.cyvino.communicator.data.IncidentShortFormBuilder.ShortFormJSONDataSource;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Subscribe logic of ShortFormJSONDataSource.getIncidentShortForms: replaces the stored short-form
 * layouts by those of the downloaded account_incident_shortform_layout.json in the given folder
 * (its parseJson also saves the queue columns), then emits an empty list, as the other JSON
 * sources do.
 */
public class IncidentShortFormSubscriber implements ObservableOnSubscribe<List<IncidentShortFormLayout>> {

    private final ShortFormJSONDataSource dataSource;
    private final String dirPath;

    public IncidentShortFormSubscriber(ShortFormJSONDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<IncidentShortFormLayout>> emitter) {
        dataSource.deleteInsertJsonData(IncidentShortFormLayout.DOCUMENT_TYPE,
                dataSource.getReader(dirPath + "/account_incident_shortform_layout.json"), IncidentShortFormLayout.class);
        dataSource.getCount(IncidentShortFormLayout.DOCUMENT_TYPE);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
