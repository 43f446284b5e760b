package c.a.a.j.j;

/** The load's subscription, kept as ListMapper keeps it. */
public class DeviceMapper extends ListMapper {

    public DeviceMapper(AssignedToViewModel viewModel) {
        super(viewModel);
    }
}
