/*
 * Builds a request type's department links, one per id in its extra "department_id" value, each
 * carrying the request type's id, account and deletion flag.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The department links of a fetched request type: one for each id in its "department_id" (a list
 * or a comma list).
 */
public final class DepartmentMappingFunction implements Function<RequestType, ArrayList<RequestTypeDepartmentMapping>> {

    public static final DepartmentMappingFunction INSTANCE = new DepartmentMappingFunction();

    @Override
    public ArrayList<RequestTypeDepartmentMapping> apply(RequestType requestType) {
        ArrayList<RequestTypeDepartmentMapping> mappings = new ArrayList<>();
        Object departmentIds = requestType.getOther().get("department_id");
        // A collection is used as it is, null gives no links, and any other value is turned to
        // text and split on commas, so "3, 7" gives "3" and " 7", which is trimmed below to "7".
        Collection<?> ids = departmentIds instanceof Collection ? (Collection<?>) departmentIds
                : departmentIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(departmentIds).split(","));
        for (Object departmentId : ids) {
            RequestTypeDepartmentMapping mapping = new RequestTypeDepartmentMapping();
            mapping.setDepartmentId(String.valueOf(departmentId).trim());
            // The link id joins the request type id and the department id, so request type 12 with
            // department 7 gives "12-7".
            mapping.setId(requestType.getId() + "-" + mapping.getDepartmentId());
            mapping.setAccountId(requestType.getAccountId());
            // Throws NumberFormatException unless the request type id is a whole number.
            mapping.setRequestTypeId(Long.parseLong(requestType.getId()));
            mapping.setIsDeleted(requestType.getIsDeleted());
            mappings.add(mapping);
        }
        return mappings;
    }
}
