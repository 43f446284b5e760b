/*
 * Turns one fetched document type into its facility mappings, one per facility id that
 * BaseRemoteDataSource.getFacilityIds finds in its extra values.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;
import com.cyvino.communicator.data.documentType.models.DocumentTypeFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched document type, one for each facility it is mapped to.
 */
public final class FacilityMappingMapper implements Function<AccountDocumentType, ArrayList<DocumentTypeFacilityMapping>> {

    public static final FacilityMappingMapper INSTANCE = new FacilityMappingMapper();

    @Override
    public ArrayList<DocumentTypeFacilityMapping> apply(AccountDocumentType documentType) {
        ArrayList<DocumentTypeFacilityMapping> mappings = new ArrayList<>();
        // With no facility ids, the method returns an empty list, not null.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(documentType.getOther())) {
            DocumentTypeFacilityMapping mapping = new DocumentTypeFacilityMapping();
            mapping.setAccountId(documentType.getAccountId());
            // The document type id is converted by StringSanitizer.decryptToLong before it is
            // stored; otherwise each mapping copies only the account id and carries its own
            // facility id.
            mapping.setAccountDocumentTypeId(StringSanitizer.decryptToLong(documentType.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
