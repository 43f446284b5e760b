/*
 * Runs after the reported vias are saved: it gets their ids, removes the stored facility links for
 * them, then stores the links given at construction.
 */
package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.ReportedViaRemoteDataSource;
import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility links of the saved reported vias by the links of the reply.
 */
public class MappingListConsumer implements Consumer<List<String>> {

    private final ReportedViaRemoteDataSource dataSource;
    private final ArrayList<ReportedViaFacilityMapping> mappings;

    public MappingListConsumer(ReportedViaRemoteDataSource dataSource, ArrayList<ReportedViaFacilityMapping> mappings) {
        this.dataSource = dataSource;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> reportedViaIds) {
        // Deleting first means links that are no longer in the reply do not stay behind; the ids
        // are matched on reported_via_id among mapping documents only.
        dataSource.deleteMappings(new ArrayList<>(reportedViaIds),
                Expression.property("documentType").equalTo(Expression.string(ReportedViaFacilityMapping.DOCUMENT_TYPE)),
                Expression.property("reported_via_id"));
        // Blocks until the insert ends, so a failure is thrown out of accept and becomes the
        // stream's error.
        dataSource.insertMappingTableData(mappings).blockingGet();
    }
}
