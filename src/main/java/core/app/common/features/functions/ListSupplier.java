package core.app.common.features.functions;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands a list on as the Iterable of flatMapIterable (IncidentFormDao.loadIncidentForms).
 */
public final class ListSupplier implements Function<List<String>, Iterable<String>> {

    public static final ListSupplier INSTANCE = new ListSupplier();

    @Override
    public Iterable<String> apply(List<String> list) {
        return list;
    }
}
