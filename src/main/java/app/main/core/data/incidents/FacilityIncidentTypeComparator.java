/*
 * Sort order for incident types shown for a facility, using the same case-insensitive name rule as
 * the department ordering.
 */
package app.main.core.data.incidents;

import com.cyvino.communicator.data.incidentType.models.IncidentType;

import java.util.Comparator;

/**
 * Orders a facility's incident types by name, ignoring case.
 */
public final class FacilityIncidentTypeComparator implements Comparator<IncidentType> {

    public static final FacilityIncidentTypeComparator INSTANCE = new FacilityIncidentTypeComparator();

    @Override
    public int compare(IncidentType first, IncidentType second) {
        // Because case is ignored, "alarm" sorts before "Break-in". A null name compares as the
        // text "null".
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first.getIncidentType()), String.valueOf(second.getIncidentType()));
    }
}
