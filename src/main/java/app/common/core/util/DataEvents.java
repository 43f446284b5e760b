package app.common.core.util;

import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.utility.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Process-wide events of the data layer: assignedToTeamSubject carries the teams (with their
 * members) that can be assigned, as TeamLocalDataSource builds them; each team is passed on to the
 * form screens' RxBus, where the assigned-to picker takes it by its type. The teams are passed on
 * from the main thread, so a screen that asked for them there has subscribed by then.
 */
public final class DataEvents {

    private static DataEvents instance;

    public final Subject<List<AssignedToModel>> assignedToTeamSubject = PublishSubject.<List<AssignedToModel>>create().toSerialized();

    private DataEvents() {
        assignedToTeamSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(teams -> {
            for (AssignedToModel team : teams) {
                RxBus.getInstance().subject.onNext(team);
            }
        });
    }

    public static synchronized DataEvents getInstance() {
        if (instance == null) {
            instance = new DataEvents();
        }
        return instance;
    }
}
