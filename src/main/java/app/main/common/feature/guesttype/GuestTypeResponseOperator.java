package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.guestType.models.GuestType;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds guest types.
 */
public final class GuestTypeResponseOperator implements Predicate<ArrayList<GuestType>> {

    public static final GuestTypeResponseOperator INSTANCE = new GuestTypeResponseOperator();

    @Override
    public boolean test(ArrayList<GuestType> guestTypes) {
        return !guestTypes.isEmpty();
    }
}
