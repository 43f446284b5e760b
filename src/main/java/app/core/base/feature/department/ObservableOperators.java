package app.core.base.feature.department;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx steps of the department queries.
 */
public final class ObservableOperators {

    /** Emits the ids of a list one by one. */
    public static final Function<List<String>, ObservableSource<String>> flatMapper = Observable::fromIterable;

    private ObservableOperators() {
    }
}
