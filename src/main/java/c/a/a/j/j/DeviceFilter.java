package c.a.a.j.j;

/** Checks a device already chosen, as TeamFilter does for teams. */
public class DeviceFilter extends TeamFilter {

    public DeviceFilter(AssignedToViewModel viewModel) {
        super(viewModel);
    }
}
