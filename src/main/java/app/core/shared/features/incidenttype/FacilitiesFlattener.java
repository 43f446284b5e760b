/*
 * Expands one incident type into facility mappings, one per id that
 * BaseRemoteDataSource.getFacilityIds returns for its extra-field map, in that order.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched incident type, one for each facility it is mapped to.
 */
public final class FacilitiesFlattener implements Function<IncidentType, ArrayList<IncidentTypeFacilityMapping>> {

    public static final FacilitiesFlattener INSTANCE = new FacilitiesFlattener();

    @Override
    public ArrayList<IncidentTypeFacilityMapping> apply(IncidentType incidentType) {
        ArrayList<IncidentTypeFacilityMapping> mappings = new ArrayList<>();
        // The whole map is passed, not a single field, so getFacilityIds decides which keys hold
        // facility ids.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(incidentType.getOther())) {
            IncidentTypeFacilityMapping mapping = new IncidentTypeFacilityMapping();
            mapping.setAccountId(incidentType.getAccountId());
            // The account id and the decryptToLong form of the type's id repeat on each mapping;
            // only the facility id varies.
            mapping.setIncidentTypeId(StringSanitizer.decryptToLong(incidentType.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
