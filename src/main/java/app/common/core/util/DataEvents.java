package app.common.core.util;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Process-wide events of the data layer: assignedToTeamSubject carries the teams (with their
 * members) that can be assigned, as TeamLocalDataSource builds them.
 */
public final class DataEvents {

    private static DataEvents instance;

    public final Subject<List<AssignedToModel>> assignedToTeamSubject = PublishSubject.<List<AssignedToModel>>create().toSerialized();

    private DataEvents() {
    }

    public static synchronized DataEvents getInstance() {
        if (instance == null) {
            instance = new DataEvents();
        }
        return instance;
    }
}
