package app.common.core.feature.team;

import com.cyvino.communicator.data.team.Team;
import com.cyvino.communicator.data.team.TeamCSVDataSource;
import com.cyvino.communicator.data.team.TeamUsersMapping;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Imports the downloaded team files of a folder: the teams and their members. Emits an empty list
 * (the records are in the database) and completes.
 */
public class TeamCsvOnSubscribe implements ObservableOnSubscribe<List<Team>> {

    private final TeamCSVDataSource dataSource;
    private final String dirPath;

    public TeamCsvOnSubscribe(TeamCSVDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Team>> emitter) {
        dataSource.parseMainTable(Team.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_teams.csv"), Team.class);
        dataSource.getCount(Team.DOCUMENT_TYPE);
        dataSource.parseMainTable(TeamUsersMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/team_users_mapping.csv"), TeamUsersMapping.class);
        dataSource.getCount(TeamUsersMapping.DOCUMENT_TYPE);
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
