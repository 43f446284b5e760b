/*
 * Replaces the stored resolution-facility links of the given resolutions with the links built from
 * the reply. It deletes first and then inserts, and accept returns only once the insert has
 * finished.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.ResolutionRemoteDataSource;
import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility links of the saved resolutions by the links of the reply.
 */
public class ResolutionFacilityMappingsConsumer implements Consumer<List<String>> {

    private final ResolutionRemoteDataSource dataSource;
    /**
     * Links to insert; they may belong to any of the resolutions whose ids arrive in accept.
     */
    private final ArrayList<ResolutionFacilityMapping> mappings;

    public ResolutionFacilityMappingsConsumer(ResolutionRemoteDataSource dataSource, ArrayList<ResolutionFacilityMapping> mappings) {
        this.dataSource = dataSource;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> resolutionIds) {
        // Removes the existing link documents whose resolution_id is one of the ids. This runs
        // before the insert, so links that are no longer in the reply do not remain. The ids are
        // copied into an ArrayList to match the parameter type.
        dataSource.deleteMappings(new ArrayList<>(resolutionIds),
                Expression.property("documentType").equalTo(Expression.string(ResolutionFacilityMapping.DOCUMENT_TYPE)),
                Expression.property("resolution_id"));
        // blockingGet waits for the insert and rethrows its error, which fails the consumer.
        dataSource.insertMappingTableData(mappings).blockingGet();
    }
}
