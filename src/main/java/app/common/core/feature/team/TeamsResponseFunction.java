/*
 * RxJava mapping step that stores fetched teams through the remote data source and returns the ids
 * the insert yields.
 */
package app.common.core.feature.team;

import com.cyvino.communicator.data.team.Team;
import com.cyvino.communicator.data.team.TeamsRemoteDataSource;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched teams and gives their ids.
 */
public class TeamsResponseFunction implements Function<ArrayList<Team>, List<String>> {

    private final TeamsRemoteDataSource dataSource;

    public TeamsResponseFunction(TeamsRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<Team> teams) {
        // blockingGet waits for the insert and rethrows its error on this thread.
        return dataSource.insertMainTableData(teams).blockingGet();
    }
}
