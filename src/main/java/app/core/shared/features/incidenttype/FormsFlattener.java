/*
 * Expands one incident type into form mappings, giving each a one-based position written as a
 * string.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The form mappings of a fetched incident type: its primary form first, then the forms its
 * secondary_incident_form_id names, numbered in that order.
 */
public final class FormsFlattener implements Function<IncidentType, ArrayList<IncidentTypeIncidentFormMapping>> {

    public static final FormsFlattener INSTANCE = new FormsFlattener();

    @Override
    public ArrayList<IncidentTypeIncidentFormMapping> apply(IncidentType incidentType) {
        List<String> formIds = BaseRemoteDataSource.getIdList(incidentType.getPrimaryIncidentFormId());
        // addAll needs the list that getIdList returned for the primary form to be modifiable;
        // secondary ids go after the primary ones.
        formIds.addAll(BaseRemoteDataSource.getIdList(incidentType.getOther().get("secondary_incident_form_id")));
        ArrayList<IncidentTypeIncidentFormMapping> mappings = new ArrayList<>();
        for (String formId : formIds) {
            IncidentTypeIncidentFormMapping mapping = new IncidentTypeIncidentFormMapping();
            mapping.setAccountId(incidentType.getAccountId());
            mapping.setIncidentTypeId(StringSanitizer.decryptToLong(incidentType.getId()));
            mapping.setIncidentFormId(formId);
            // The position is taken before the add, so it counts from 1. One primary and two
            // secondary ids get "1", "2" and "3"; with no primary id, the first secondary form
            // gets "1".
            mapping.setIncidentFormOrder(String.valueOf(mappings.size() + 1));
            mappings.add(mapping);
        }
        return mappings;
    }
}
