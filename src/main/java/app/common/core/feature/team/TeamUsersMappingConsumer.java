/*
 * RxJava consumer that, given saved team ids, first deletes the stored team-user links of those
 * teams and then inserts the links it was built with.
 */
package app.common.core.feature.team;

import com.cyvino.communicator.data.team.TeamUsersMapping;
import com.cyvino.communicator.data.team.TeamsRemoteDataSource;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the member links of the saved teams by the links of the reply.
 */
public class TeamUsersMappingConsumer implements Consumer<List<String>> {

    private final TeamsRemoteDataSource dataSource;
    private final ArrayList<TeamUsersMapping> mappings;

    public TeamUsersMappingConsumer(TeamsRemoteDataSource dataSource, ArrayList<TeamUsersMapping> mappings) {
        this.dataSource = dataSource;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> teamIds) {
        // Deleting first matters: run after the insert, it would also remove the new links of the
        // same teams.
        dataSource.deleteMappings(new ArrayList<>(teamIds),
                Expression.property("documentType").equalTo(Expression.string(TeamUsersMapping.DOCUMENT_TYPE)),
                Expression.property("account_team_id"));
        // Blocks until the insert finishes.
        dataSource.insertMappingTableData(mappings).blockingGet();
    }
}
