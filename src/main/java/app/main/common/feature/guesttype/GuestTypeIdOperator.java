package app.main.common.feature.guesttype;

import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the guest types mapped to every one of the given facilities: the mapped ids hold a guest
 * type once for each of its facilities among them.
 */
public class GuestTypeIdOperator implements Predicate<String> {

    private final List<String> guestTypeIds;
    private final List<String> facilities;

    public GuestTypeIdOperator(List<String> guestTypeIds, List<String> facilities) {
        this.guestTypeIds = guestTypeIds;
        this.facilities = facilities;
    }

    @Override
    public boolean test(String guestTypeId) {
        return Collections.frequency(guestTypeIds, guestTypeId) >= facilities.size();
    }
}
