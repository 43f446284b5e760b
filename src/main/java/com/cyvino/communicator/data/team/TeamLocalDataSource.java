/*
 * Builds the list of teams that can be assigned, each filled with its member users, and publishes
 * it through DataEvents.assignedToTeamSubject rather than returning it. Teams come from TeamDao,
 * member ids from the team-user mappings, and member details from a UserRepository that has only
 * its local source.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.utility.AppExecutors;
import app.common.core.util.DataEvents;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.couchbase.lite.Expression;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TeamLocalDataSource implements TeamsDataSource {

    @Override
    public Observable<List<Team>> getTeams(String moduleId,
                                       LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        return null;
    }

    @Override
    public void getAssignedToTeamList(String selectedDepartmentId, String moduleId) {
        // Only the local user source is supplied; the other two slots are null.
        UserRepository userRepository =
                new UserRepository(null, new UserLocalDataSource(), null);
        List<AssignedToModel> assignedToTeamList = new ArrayList<>();
        TeamDao teamDao = new TeamDao();
        // getAssignedToTeams runs on the calling thread when this line is evaluated; only the
        // emission and handling of the resulting teams move to the background executor.
        Observable.fromIterable(teamDao.getAssignedToTeams(selectedDepartmentId, moduleId))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .subscribe(new DisposableObserver<AssignedToModel>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AssignedToModel assignedToModel) {
                        // For each team, first its member ids are fetched, then its member users;
                        // the team joins the list only when the user lookup emits.
                        List<Expression> teamMemberIdList = teamDao.getTeamUserMappings(assignedToModel.getId());
                        userRepository.getAssignedToUsers(selectedDepartmentId, teamMemberIdList, moduleId)
                                .subscribe(new DisposableObserver<List<AssignedToModel>>() {

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(List<AssignedToModel> assignedToUserList) {
                                        // The users are attached before the team is added, so each
                                        // published team carries its members.
                                        assignedToModel.setUserDetails(assignedToUserList);
                                        assignedToTeamList.add(assignedToModel);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                        // Publishes the collected list once the team stream completes; with no
                        // teams it publishes an empty list.
                        DataEvents.getInstance().assignedToTeamSubject.onNext(assignedToTeamList);
                    }
                });
    }
}
