/*
 * Runs after the incident types are written and then writes the three mapping lists it was given,
 * one after another, each insert blocking until done. The saved keys it receives only trigger the
 * work; their values are never read.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.IncidentTypeRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the incident types are saved, saves the facility, department and form mappings gathered
 * for them.
 */
public class MappingsSubscriber implements Consumer<List<String>> {

    private final IncidentTypeRemoteDataSource source;
    /**
     * The lists are kept by reference and read only when accept runs, so they must be fully filled
     * by then.
     */
    private final List<IncidentTypeFacilityMapping> facilityMappings;
    private final List<IncidentTypeDepartmentMapping> departmentMappings;
    private final List<IncidentTypeIncidentFormMapping> formMappings;

    public MappingsSubscriber(IncidentTypeRemoteDataSource source, List<IncidentTypeFacilityMapping> facilityMappings,
                              List<IncidentTypeDepartmentMapping> departmentMappings, List<IncidentTypeIncidentFormMapping> formMappings) {
        this.source = source;
        this.facilityMappings = facilityMappings;
        this.departmentMappings = departmentMappings;
        this.formMappings = formMappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The order is facility, then department, then form; if one insert throws, the lists after
        // it are not written.
        source.insertMappingTableData(facilityMappings).blockingGet();
        source.insertMappingTableData(departmentMappings).blockingGet();
        source.insertMappingTableData(formMappings).blockingGet();
    }
}
