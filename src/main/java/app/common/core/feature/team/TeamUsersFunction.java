/*
 * Stateless RxJava mapping that turns one team's user_id property into link records keyed by team
 * and user.
 */
package app.common.core.feature.team;

import com.cyvino.communicator.data.team.Team;
import com.cyvino.communicator.data.team.TeamUsersMapping;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The member links of a fetched team: one for each user in its "user_id" (a list or a comma
 * list).
 */
public final class TeamUsersFunction implements Function<Team, ArrayList<TeamUsersMapping>> {

    public static final TeamUsersFunction INSTANCE = new TeamUsersFunction();

    @Override
    public ArrayList<TeamUsersMapping> apply(Team team) {
        ArrayList<TeamUsersMapping> mappings = new ArrayList<>();
        Object userIds = team.getAdditionalProperties().get("user_id");
        // A collection is used as is, and null gives no links; anything else is split on commas,
        // so "5, 7" becomes "5" and " 7".
        Collection<?> ids = userIds instanceof Collection ? (Collection<?>) userIds
                : userIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(userIds).split(","));
        for (Object id : ids) {
            TeamUsersMapping mapping = new TeamUsersMapping();
            // Trimming drops the space after each comma, and the id below reads this trimmed
            // value, so with team "12" the ids are "12-5" and "12-7".
            mapping.setUserId(String.valueOf(id).trim());
            mapping.setId(team.getId() + "-" + mapping.getUserId());
            mapping.setAccountId(String.valueOf(team.getAccountId()));
            // Long.parseLong throws NumberFormatException for a non-numeric team id.
            mapping.setAccountTeamId(Long.parseLong(team.getId()));
            mappings.add(mapping);
        }
        return mappings;
    }
}
