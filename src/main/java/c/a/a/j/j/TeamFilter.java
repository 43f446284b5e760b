package c.a.a.j.j;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.functions.Function;

/** Checks a team, department or device that is among the entries already chosen. */
public class TeamFilter implements Function<AssignedToModel, AssignedToModel> {

    private final AssignedToViewModel viewModel;

    public TeamFilter(AssignedToViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public AssignedToModel apply(AssignedToModel model) {
        model.setIsChecked(viewModel.isSelected(model));
        return model;
    }
}
