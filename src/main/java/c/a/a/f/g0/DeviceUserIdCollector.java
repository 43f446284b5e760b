package c.a.a.f.g0;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Adds each device (communicator) id it is given to a list.
 */
public class DeviceUserIdCollector implements Consumer<String> {

    private final List<String> ids;

    public DeviceUserIdCollector(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public void accept(String id) {
        ids.add(id);
    }
}
