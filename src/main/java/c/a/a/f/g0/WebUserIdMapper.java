package c.a.a.f.g0;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Keeps the web user ids that are not among the online ones.
 */
public class WebUserIdMapper implements Predicate<String> {

    private final List<String> onlineUserIds;

    public WebUserIdMapper(List<String> onlineUserIds) {
        this.onlineUserIds = onlineUserIds;
    }

    @Override
    public boolean test(String userId) {
        return !onlineUserIds.contains(userId);
    }
}
