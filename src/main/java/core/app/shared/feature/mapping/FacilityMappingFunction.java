/*
 * Expands one message template into its facility mapping records and returns them as an Observable
 * for flatMap. The template's "facility_id" value may be a collection, null or a comma-separated
 * string. Each entry becomes one mapping keyed by template id and facility id, and it carries the
 * template's account and deleted flag.
 */
package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplateFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The facility links of a fetched message template: one for each id in its "facility_id" (a list
 * or a comma list).
 */
public final class FacilityMappingFunction implements Function<CommunicatorMessageTemplate, ObservableSource<CommunicatorMessageTemplateFacilityMapping>> {

    public static final FacilityMappingFunction INSTANCE = new FacilityMappingFunction();

    @Override
    public ObservableSource<CommunicatorMessageTemplateFacilityMapping> apply(CommunicatorMessageTemplate template) {
        List<CommunicatorMessageTemplateFacilityMapping> mappings = new ArrayList<>();
        Object facilityIds = template.getOther().get("facility_id");
        // For example, "3, 7" splits into "3" and " 7", which are trimmed below to facility ids 3
        // and 7. A null value gives no mappings.
        Collection<?> ids = facilityIds instanceof Collection ? (Collection<?>) facilityIds
                : facilityIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(facilityIds).split(","));
        for (Object id : ids) {
            CommunicatorMessageTemplateFacilityMapping mapping = new CommunicatorMessageTemplateFacilityMapping();
            mapping.setFacilityId(String.valueOf(id).trim());
            // An entry whose facility id reads back as 0 gets no mapping.
            if (mapping.getFacilityId() != 0) {
                mapping.setId(template.getId() + "-" + mapping.getFacilityId());
                mapping.setAccountId(template.getAccountId());
                // Long.parseLong throws NumberFormatException when the template id is not numeric,
                // which fails the whole stream.
                mapping.setCommunicatorMessageTemplateId(Long.parseLong(template.getId()));
                mapping.setIsDeleted(template.getIsDeleted());
                mappings.add(mapping);
            }
        }
        return Observable.fromIterable(mappings);
    }
}
