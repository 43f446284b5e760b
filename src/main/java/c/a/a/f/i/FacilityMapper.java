/*
 * Turns one downloaded event marker into facility mapping objects, one per usable facility id.
 * Each mapping copies the marker's id, account and deleted flag and pairs the marker id with one
 * facility id.
 */
package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The facility mappings of one downloaded event marker, one per id in its facility_id (a list or
 * comma separated ids, encrypted as the server sends them).
 */
public enum FacilityMapper implements Function<EventMarker, ArrayList<EventMarkerFacilityMapping>> {
    INSTANCE;

    @Override
    public ArrayList<EventMarkerFacilityMapping> apply(EventMarker eventMarker) {
        ArrayList<EventMarkerFacilityMapping> mappings = new ArrayList<>();
        Object facilities = eventMarker.getOther().get("facility_id");
        // A List is used as it is, null gives no ids, and anything else is turned into a string
        // and split on commas; for example, "a,b" gives the two pieces "a" and "b".
        List<?> facilityIds = facilities instanceof List ? (List<?>) facilities
                : facilities == null ? new ArrayList<>() : Arrays.asList(String.valueOf(facilities).split(","));
        for (Object facilityId : facilityIds) {
            // Each piece is trimmed before decryption, and a piece whose result is empty is
            // skipped, so it yields no mapping.
            String id = StringSanitizer.decrypt(String.valueOf(facilityId).trim());
            if (id.isEmpty()) {
                continue;
            }
            EventMarkerFacilityMapping mapping = new EventMarkerFacilityMapping();
            mapping.setId(eventMarker.getId());
            mapping.setAccountId(eventMarker.getAccountId());
            // Both the marker id and the decrypted facility id must parse as longs; otherwise
            // NumberFormatException ends this apply.
            mapping.setEventMarkerId(Long.parseLong(eventMarker.getId()));
            mapping.setFacilityId(Long.parseLong(id));
            mapping.setIsDeleted(eventMarker.getIsDeleted());
            mappings.add(mapping);
        }
        return mappings;
    }
}
