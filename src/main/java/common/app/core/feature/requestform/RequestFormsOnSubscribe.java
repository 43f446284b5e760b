package common.app.core.feature.requestform;

import com.cyvino.communicator.data.requestFormBuilder.RequestFormJSONDataSource;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Subscribe logic of RequestFormJSONDataSource.getRequestForms: replaces the stored request form
 * layouts by those of the downloaded account_request_form_layout.json in the given folder, then
 * emits an empty list, as the other JSON sources do.
 */
public class RequestFormsOnSubscribe implements ObservableOnSubscribe<List<RequestFormLayout>> {

    private final RequestFormJSONDataSource dataSource;
    private final String dirPath;

    public RequestFormsOnSubscribe(RequestFormJSONDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<RequestFormLayout>> emitter) {
        dataSource.deleteInsertJsonData(RequestFormLayout.DOCUMENT_TYPE,
                dataSource.getReader(dirPath + "/account_request_form_layout.json"), RequestFormLayout.class);
        dataSource.getCount(RequestFormLayout.DOCUMENT_TYPE);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
