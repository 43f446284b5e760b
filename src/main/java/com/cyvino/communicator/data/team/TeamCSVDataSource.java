/*
 * Serves team lists read from CSV and leaves all reading to TeamCsvOnSubscribe, which receives
 * this source and the module id.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.common.core.feature.team.TeamCsvOnSubscribe;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class TeamCSVDataSource extends BaseCsvDataSource implements TeamsDataSource {

    private static final String TAG = TeamCSVDataSource.class.getSimpleName();

    private static final String TEAM_FILE_NAME = "account_teams.csv";

    private static final String TEAM_USER_FILE_NAME = "team_users_mapping.csv";

    @Override
    public Observable<List<Team>> getTeams(String moduleId,
                                       LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // ObservableCreate runs TeamCsvOnSubscribe only when a subscriber arrives, once for each
        // subscription; the progress callbacks are not passed to it.
        return new ObservableCreate<>(new TeamCsvOnSubscribe(this, moduleId));
    }

    @Override
    public void getAssignedToTeamList(String selectedDepartmentId, String moduleId) {

    }
}
