/*
 * Contract shared by the local, remote, CSV and repository team sources: one call streams team
 * lists, and the other starts the assigned-to team lookup without returning its result.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface TeamsDataSource {

    /**
     * Callback for getting team data.
     */
    interface LoadTeamsCallbacks {

        void onDataLoaded(List<Team> tasks);

        void onDataNotAvailable();
    }

    void getAssignedToTeamList(String selectedDepartmentId, String moduleId);

    Observable<List<Team>> getTeams(String moduleId, LoadDataProgressCallbacks mLoadDataProgressCallbacks);
}
