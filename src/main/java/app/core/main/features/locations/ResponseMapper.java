package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.models.Location;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds locations.
 */
public final class ResponseMapper {

    public static final Predicate<List<Location>> toResult = locations -> !locations.isEmpty();

    private ResponseMapper() {
    }
}
