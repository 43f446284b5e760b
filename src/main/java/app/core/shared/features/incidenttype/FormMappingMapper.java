/*
 * Pairwise join for per-incident-type form mapping lists that appends into its first argument and
 * returns it. Whole lists are appended, so each type's forms stay together in their numbered
 * order.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-incident-type form mapping lists into one.
 */
public final class FormMappingMapper implements BiFunction<ArrayList<IncidentTypeIncidentFormMapping>, ArrayList<IncidentTypeIncidentFormMapping>, ArrayList<IncidentTypeIncidentFormMapping>> {

    public static final FormMappingMapper INSTANCE = new FormMappingMapper();

    @Override
    public ArrayList<IncidentTypeIncidentFormMapping> apply(ArrayList<IncidentTypeIncidentFormMapping> all, ArrayList<IncidentTypeIncidentFormMapping> next) {
        all.addAll(next);
        return all;
    }
}
