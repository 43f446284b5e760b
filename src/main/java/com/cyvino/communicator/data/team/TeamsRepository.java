/*
 * Picks one team source for each call from the local, remote and CSV sources given at
 * construction, any of which may be null.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class TeamsRepository implements TeamsDataSource {

    private TeamLocalDataSource mTeamLocalDataSource;
    private TeamsRemoteDataSource mTeamRemoteDataSource;
    private TeamCSVDataSource mTeamCSVDataSource;

    public TeamsRepository(TeamLocalDataSource mTeamLocalDataSource,
                           TeamsRemoteDataSource mTeamRemoteDataSource,
                           TeamCSVDataSource mTeamCSVDataSource) {

        this.mTeamLocalDataSource = mTeamLocalDataSource;
        this.mTeamRemoteDataSource = mTeamRemoteDataSource;
        this.mTeamCSVDataSource = mTeamCSVDataSource;
    }

    @Override
    public void getAssignedToTeamList(String selectedDepartmentId, String moduleId) {
        // Only the local source handles assigned-to lookups; without it the call does nothing.
        if (mTeamLocalDataSource != null) {
            mTeamLocalDataSource.getAssignedToTeamList(selectedDepartmentId, moduleId);
        }

    }

    @Override
    public Observable<List<Team>> getTeams(String moduleId, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Sources are tried in the fixed order local, remote, CSV, and the first non-null one
        // answers even if its result is null; with none set, null is returned.
        if (mTeamLocalDataSource != null) {
            return mTeamLocalDataSource.getTeams(moduleId, mLoadDataProgressCallbacks);
        } else if (mTeamRemoteDataSource != null) {
            return mTeamRemoteDataSource.getTeams(moduleId, mLoadDataProgressCallbacks);
        } else if (mTeamCSVDataSource != null) {
            return mTeamCSVDataSource.getTeams(moduleId, mLoadDataProgressCallbacks);
        }
        return null;
    }
}
