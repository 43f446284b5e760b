/*
 * Filter that drops empty resolution lists.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.models.Resolution;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds resolutions.
 */
public final class ParsedResolutionsOperator implements Predicate<List<Resolution>> {

    /**
     * Shared instance; it holds no state.
     */
    public static final ParsedResolutionsOperator INSTANCE = new ParsedResolutionsOperator();

    @Override
    public boolean test(List<Resolution> resolutions) {
        // An empty reply is filtered out, so later steps see only non-empty lists.
        return !resolutions.isEmpty();
    }
}
