package c.a.a.j.j;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/** Adds each team of the facility, as it arrives on the main thread, to the teams tab. */
public class TeamObserver extends DisposableObserver<AssignedToModel> {

    private final AssignedToViewModel viewModel;

    public TeamObserver(AssignedToViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(AssignedToModel team) {
        List<AssignedToModel> teams = new ArrayList<>(viewModel.teams.getValue());
        teams.add(team);
        viewModel.teams.setValue(teams);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
