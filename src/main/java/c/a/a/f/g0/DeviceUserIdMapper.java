package c.a.a.f.g0;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Keeps the device (communicator) ids that are not among the online ones.
 */
public class DeviceUserIdMapper implements Predicate<String> {

    private final List<String> onlineUserIds;

    public DeviceUserIdMapper(List<String> onlineUserIds) {
        this.onlineUserIds = onlineUserIds;
    }

    @Override
    public boolean test(String deviceId) {
        return !onlineUserIds.contains(deviceId);
    }
}
