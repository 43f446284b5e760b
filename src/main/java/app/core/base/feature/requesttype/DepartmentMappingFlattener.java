/*
 * Combines two lists of request type department links into a new list, the first list's items
 * followed by the second's, for use as a two-argument reducer of per-request-type link lists.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the department links of two request types into one list.
 */
public final class DepartmentMappingFlattener implements BiFunction<ArrayList<RequestTypeDepartmentMapping>, ArrayList<RequestTypeDepartmentMapping>, ArrayList<RequestTypeDepartmentMapping>> {

    public static final DepartmentMappingFlattener INSTANCE = new DepartmentMappingFlattener();

    @Override
    public ArrayList<RequestTypeDepartmentMapping> apply(ArrayList<RequestTypeDepartmentMapping> all, ArrayList<RequestTypeDepartmentMapping> more) {
        // Building a fresh list leaves both input lists unchanged.
        ArrayList<RequestTypeDepartmentMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
