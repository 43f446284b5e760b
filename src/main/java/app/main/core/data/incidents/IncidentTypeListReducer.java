/*
 * Reduce step that merges the incident type lists, one per department, into one list.
 */
package app.main.core.data.incidents;

import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Joins the per-department incident type lists into one.
 */
public final class IncidentTypeListReducer implements BiFunction<List<IncidentType>, List<IncidentType>, List<IncidentType>> {

    public static final IncidentTypeListReducer INSTANCE = new IncidentTypeListReducer();

    @Override
    public List<IncidentType> apply(List<IncidentType> all, List<IncidentType> next) {
        // Mutates and returns the first list, so the accumulator must be modifiable. An incident
        // type found under two departments stays twice.
        all.addAll(next);
        return all;
    }
}
