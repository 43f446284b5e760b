/*
 * Runs the five imports one after another on the subscribing thread, each parsing one named CSV
 * file from the folder under its record type's document type, followed by a count of that type.
 * The order runs from the request types to their department, parent, form and facility mapping
 * tables. The emitted list is always empty, so subscribers take the emission or completion as the
 * signal that the import finished. No step catches exceptions; used with Observable.create, one
 * thrown by the data source reaches the subscriber as an error.
 */
package core.app.main.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeCSVDataSource;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeParentMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeRequestFormMapping;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Imports the downloaded request type files of a folder: the request types and their department,
 * parent, form and facility links. Emits an empty list (the records are in the database) and
 * completes.
 */
public class RequestTypeCsvOnSubscribe implements ObservableOnSubscribe<List<RequestType>> {

    private final RequestTypeCSVDataSource dataSource;
    /**
     * A folder path without a trailing slash, since each file name is joined to it with a slash.
     */
    private final String dirPath;

    public RequestTypeCsvOnSubscribe(RequestTypeCSVDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<RequestType>> emitter) {
        dataSource.parseMainTable(RequestType.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_request_type.csv"), RequestType.class);
        dataSource.getCount(RequestType.DOCUMENT_TYPE);
        dataSource.parseMainTable(RequestTypeDepartmentMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_request_type_department_mapping.csv"), RequestTypeDepartmentMapping.class);
        dataSource.getCount(RequestTypeDepartmentMapping.DOCUMENT_TYPE);
        dataSource.parseMainTable(RequestTypeParentMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_request_type_parent_mapping.csv"), RequestTypeParentMapping.class);
        dataSource.getCount(RequestTypeParentMapping.DOCUMENT_TYPE);
        dataSource.parseMainTable(RequestTypeRequestFormMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_request_type_request_form_mapping.csv"), RequestTypeRequestFormMapping.class);
        dataSource.getCount(RequestTypeRequestFormMapping.DOCUMENT_TYPE);
        dataSource.parseMainTable(RequestTypeFacilityMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_request_type_facility_mapping.csv"), RequestTypeFacilityMapping.class);
        dataSource.getCount(RequestTypeFacilityMapping.DOCUMENT_TYPE);
        // Emitted only after all five tables are parsed, so whatever runs next can read them from
        // the database.
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
