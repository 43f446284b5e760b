/*
 * Holds one JSON reply and the data source that parses it; the reply becomes Team objects only
 * when call() runs, on the calling thread.
 */
package app.common.core.feature.team;

import com.cyvino.communicator.data.team.Team;
import com.cyvino.communicator.data.team.TeamsRemoteDataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The teams of a /Teams reply.
 */
public class TeamResponseCallable implements Callable<ArrayList<Team>> {

    private final TeamsRemoteDataSource dataSource;
    private final JSONObject response;

    public TeamResponseCallable(TeamsRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<Team> call() {
        // Errors from parsing reach the caller of call() unchanged.
        return dataSource.getResultList(response, Team.class);
    }
}
