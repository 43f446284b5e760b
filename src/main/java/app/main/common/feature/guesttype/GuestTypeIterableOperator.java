/*
 * Expands one fetched guest type into rows for its mapping table. Each facility id read from the
 * guest type's extra "facility_id" value becomes one mapping that carries the guest type's account
 * id and its numeric id.
 */
package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.guestType.models.GuestType;
import com.cyvino.communicator.data.guestType.models.GuestTypeFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched guest type, one for each facility its facility_id names (the
 * guest type request is not filtered by facility).
 */
public final class GuestTypeIterableOperator implements Function<GuestType, ArrayList<GuestTypeFacilityMapping>> {

    public static final GuestTypeIterableOperator INSTANCE = new GuestTypeIterableOperator();

    @Override
    public ArrayList<GuestTypeFacilityMapping> apply(GuestType guestType) {
        ArrayList<GuestTypeFacilityMapping> mappings = new ArrayList<>();
        // getIdList turns the raw "facility_id" value into ids. A guest type naming three
        // facilities yields three mappings; if no ids come back, the loop never runs and the list
        // stays empty.
        for (String facilityId : BaseRemoteDataSource.getIdList(guestType.getOther().get("facility_id"))) {
            GuestTypeFacilityMapping mapping = new GuestTypeFacilityMapping();
            mapping.setAccountId(guestType.getAccountId());
            // Only the guest type id goes through decryptToLong. The facility id is stored as the
            // string getIdList produced.
            mapping.setGuestTypeId(StringSanitizer.decryptToLong(guestType.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
