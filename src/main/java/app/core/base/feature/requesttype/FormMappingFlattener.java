/*
 * Combines two lists of request type form links into a new list, the items of the first followed
 * by those of the second.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestTypeRequestFormMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the form links of two request types into one list.
 */
public final class FormMappingFlattener implements BiFunction<ArrayList<RequestTypeRequestFormMapping>, ArrayList<RequestTypeRequestFormMapping>, ArrayList<RequestTypeRequestFormMapping>> {

    public static final FormMappingFlattener INSTANCE = new FormMappingFlattener();

    @Override
    public ArrayList<RequestTypeRequestFormMapping> apply(ArrayList<RequestTypeRequestFormMapping> all, ArrayList<RequestTypeRequestFormMapping> more) {
        // Building a fresh list means neither input list is changed, so either can be reused.
        ArrayList<RequestTypeRequestFormMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
