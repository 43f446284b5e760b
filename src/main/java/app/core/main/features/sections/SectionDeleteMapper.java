/*
 * Writes a batch of sections to the main store, blocking until done, and copies the keys the
 * insert reports into a new ArrayList, so later steps can change it without touching the list the
 * insert returned.
 */
package app.core.main.features.sections;

import com.cyvino.communicator.data.sections.SectionRemoteDataSource;
import com.cyvino.communicator.data.sections.models.Section;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched sections and gives their ids, whose location links are then replaced.
 */
public class SectionDeleteMapper implements Function<ArrayList<Section>, List<String>> {

    private final SectionRemoteDataSource dataSource;

    public SectionDeleteMapper(SectionRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<Section> sections) {
        return new ArrayList<>(dataSource.insertMainTableData(sections).blockingGet());
    }
}
