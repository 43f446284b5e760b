/*
 * Combines two lists of request type facility links into a new list, keeping the first list's
 * items ahead of the second's.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the facility links of two request types into one list.
 */
public final class ListFlattener implements BiFunction<ArrayList<RequestTypeFacilityMapping>, ArrayList<RequestTypeFacilityMapping>, ArrayList<RequestTypeFacilityMapping>> {

    public static final ListFlattener INSTANCE = new ListFlattener();

    @Override
    public ArrayList<RequestTypeFacilityMapping> apply(ArrayList<RequestTypeFacilityMapping> all, ArrayList<RequestTypeFacilityMapping> more) {
        // Copying into a new list keeps both inputs as they were.
        ArrayList<RequestTypeFacilityMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
