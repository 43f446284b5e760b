/*
 * Replaces the stored facility, department and form links of a set of request types. When it
 * receives their ids, it deletes the stored links of all three link types for those ids, then
 * saves the three lists it was built with. The lists are held by reference, so whatever they hold
 * when accept runs is what gets saved.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeRemoteDataSource;
import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeRequestFormMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility, department and form links of the saved request types by the links of
 * the reply.
 */
public class RequestTypeListsAccumulator implements Consumer<List<String>> {

    private final RequestTypeRemoteDataSource dataSource;
    private final ArrayList<RequestTypeFacilityMapping> facilityMappings;
    private final ArrayList<RequestTypeDepartmentMapping> departmentMappings;
    private final ArrayList<RequestTypeRequestFormMapping> formMappings;

    public RequestTypeListsAccumulator(RequestTypeRemoteDataSource dataSource, ArrayList<RequestTypeFacilityMapping> facilityMappings,
                                       ArrayList<RequestTypeDepartmentMapping> departmentMappings, ArrayList<RequestTypeRequestFormMapping> formMappings) {
        this.dataSource = dataSource;
        this.facilityMappings = facilityMappings;
        this.departmentMappings = departmentMappings;
        this.formMappings = formMappings;
    }

    @Override
    public void accept(List<String> requestTypeIds) {
        Expression documentType = Expression.property("documentType");
        // Deletion runs before the inserts, so the links removed are the ones stored before this
        // call. The filter matches any of the three link document types, and request_type_id is
        // the property compared with the ids.
        dataSource.deleteMappings(new ArrayList<>(requestTypeIds), documentType.equalTo(Expression.string(RequestTypeFacilityMapping.DOCUMENT_TYPE))
                        .or(documentType.equalTo(Expression.string(RequestTypeDepartmentMapping.DOCUMENT_TYPE)))
                        .or(documentType.equalTo(Expression.string(RequestTypeRequestFormMapping.DOCUMENT_TYPE))),
                Expression.property("request_type_id"));
        // Each insert is waited on in turn (facility, then department, then form), so all three
        // are done when accept returns.
        dataSource.insertMappingTableData(facilityMappings).blockingGet();
        dataSource.insertMappingTableData(departmentMappings).blockingGet();
        dataSource.insertMappingTableData(formMappings).blockingGet();
    }
}
