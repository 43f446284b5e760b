/*
 * Wraps one server reply and, when called, has the section data source read its sections as
 * Section models; parsing happens on the thread that invokes call.
 */
package app.core.main.features.sections;

import com.cyvino.communicator.data.sections.SectionRemoteDataSource;
import com.cyvino.communicator.data.sections.models.Section;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The sections of a /section reply.
 */
public class SectionsResponseCallable implements Callable<ArrayList<Section>> {

    private final SectionRemoteDataSource dataSource;
    private final JSONObject response;

    public SectionsResponseCallable(SectionRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<Section> call() {
        return dataSource.getResultList(response, Section.class);
    }
}
