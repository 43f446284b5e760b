/*
 * Expands one incident type into department mappings, one per id that
 * BaseRemoteDataSource.getIdList reads from its department_id field, in that order.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The department mappings of a fetched incident type, one for each department its department_id
 * names.
 */
public final class DepartmentsFlattener implements Function<IncidentType, ArrayList<IncidentTypeDepartmentMapping>> {

    public static final DepartmentsFlattener INSTANCE = new DepartmentsFlattener();

    @Override
    public ArrayList<IncidentTypeDepartmentMapping> apply(IncidentType incidentType) {
        ArrayList<IncidentTypeDepartmentMapping> mappings = new ArrayList<>();
        // No ids give an empty list, and a later join adds nothing for it.
        for (String departmentId : BaseRemoteDataSource.getIdList(incidentType.getOther().get("department_id"))) {
            IncidentTypeDepartmentMapping mapping = new IncidentTypeDepartmentMapping();
            mapping.setAccountId(incidentType.getAccountId());
            // Every mapping of this type shares the account id and the decryptToLong form of the
            // type's id; only the department id varies.
            mapping.setIncidentTypeId(StringSanitizer.decryptToLong(incidentType.getId()));
            mapping.setDepartmentId(departmentId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
