/*
 * For a batch of departments, loads from the local store the incident types mapped to them,
 * filtered by the event mode given at construction.
 */
package app.main.core.data.incidents;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The incident types of the given departments, each tagged with its department.
 */
public class DepartmentIncidentTypesMapper implements Function<List<Department>, List<IncidentType>> {

    private final int eventMode;

    public DepartmentIncidentTypesMapper(int eventMode) {
        this.eventMode = eventMode;
    }

    @Override
    public List<IncidentType> apply(List<Department> departments) {
        // blockingFirst waits for the DAO's first emission. If the stream completes without
        // emitting, the new empty list is returned instead of an error.
        return new IncidentTypeDao().getIncidentTypesWithDeptMapping(departments, eventMode).blockingFirst(new ArrayList<>());
    }
}
