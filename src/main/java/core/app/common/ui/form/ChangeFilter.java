package core.app.common.ui.form;

import io.reactivex.functions.Predicate;

import java.util.HashMap;

/**
 * Lets through the element changes of a grid row that name a field; a row of no fields has
 * nothing to compare (ActAddEditGridItem).
 */
public final class ChangeFilter implements Predicate<HashMap<String, Object>> {

    public static final ChangeFilter INSTANCE = new ChangeFilter();

    @Override
    public boolean test(HashMap<String, Object> elementData) {
        return !elementData.isEmpty();
    }
}
