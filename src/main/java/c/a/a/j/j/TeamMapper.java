package c.a.a.j.j;

/** The load's subscription, kept as ListMapper keeps it. */
public class TeamMapper extends ListMapper {

    public TeamMapper(AssignedToViewModel viewModel) {
        super(viewModel);
    }
}
