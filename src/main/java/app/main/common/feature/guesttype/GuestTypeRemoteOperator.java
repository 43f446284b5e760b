/*
 * Stream step that writes the parsed guest types to the main table and passes on the keys they
 * were stored under.
 */
package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.guestType.GuestTypeRemoteDataSource;
import com.cyvino.communicator.data.guestType.models.GuestType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched guest types and gives their keys.
 */
public class GuestTypeRemoteOperator implements Function<ArrayList<GuestType>, List<String>> {

    private final GuestTypeRemoteDataSource source;

    public GuestTypeRemoteOperator(GuestTypeRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<GuestType> guestTypes) {
        // blockingGet holds the thread until the insert ends, so later steps only run after a
        // finished write.
        return source.insertMainTableData(guestTypes).blockingGet();
    }
}
