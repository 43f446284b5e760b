/*
 * Stateless combiner for reducing the link lists of several teams into one.
 */
package app.common.core.feature.team;

import com.cyvino.communicator.data.team.TeamUsersMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the member links of two teams into one list.
 */
public final class TeamUsersMappingFunction implements BiFunction<ArrayList<TeamUsersMapping>, ArrayList<TeamUsersMapping>, ArrayList<TeamUsersMapping>> {

    public static final TeamUsersMappingFunction INSTANCE = new TeamUsersMappingFunction();

    @Override
    public ArrayList<TeamUsersMapping> apply(ArrayList<TeamUsersMapping> all, ArrayList<TeamUsersMapping> more) {
        // A new list is built so neither input changes, and order is kept: [a] and [b, c] give [a,
        // b, c].
        ArrayList<TeamUsersMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
