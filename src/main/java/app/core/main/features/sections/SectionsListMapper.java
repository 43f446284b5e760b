package app.core.main.features.sections;

import com.cyvino.communicator.data.sections.models.Section;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds sections.
 */
public final class SectionsListMapper implements Predicate<List<Section>> {

    public static final SectionsListMapper INSTANCE = new SectionsListMapper();

    @Override
    public boolean test(List<Section> sections) {
        return !sections.isEmpty();
    }
}
