/*
 * Rewrites the facility mappings of the saved templates. Existing mapping documents for the given
 * template ids are deleted, and then this reply's mappings are inserted. The order matters: the
 * delete matches by template id, so running it after the insert would remove the new mappings too.
 */
package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.CommunicatorMessageTemplateRemoteDataSource;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplateFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility links of the saved message templates by the links of the reply.
 */
public class MappingListConsumer implements Consumer<List<String>> {

    private final CommunicatorMessageTemplateRemoteDataSource dataSource;
    private final ArrayList<CommunicatorMessageTemplateFacilityMapping> mappings;

    public MappingListConsumer(CommunicatorMessageTemplateRemoteDataSource dataSource, ArrayList<CommunicatorMessageTemplateFacilityMapping> mappings) {
        this.dataSource = dataSource;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> templateIds) {
        // Only documents of the mapping document type whose communicator_message_template_id is
        // among the ids are matched.
        dataSource.deleteMappings(new ArrayList<>(templateIds),
                Expression.property("documentType").equalTo(Expression.string(CommunicatorMessageTemplateFacilityMapping.DOCUMENT_TYPE)),
                Expression.property("communicator_message_template_id"));
        // blockingGet makes accept return only after the mappings are stored.
        dataSource.insertMappingTableData(mappings).blockingGet();
    }
}
