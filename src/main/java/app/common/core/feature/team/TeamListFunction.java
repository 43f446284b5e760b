package app.common.core.feature.team;

import com.cyvino.communicator.data.team.Team;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds teams.
 */
public final class TeamListFunction implements Predicate<List<Team>> {

    public static final TeamListFunction INSTANCE = new TeamListFunction();

    @Override
    public boolean test(List<Team> teams) {
        return !teams.isEmpty();
    }
}
