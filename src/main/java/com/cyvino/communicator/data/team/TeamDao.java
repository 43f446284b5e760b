/*
 * Reads team data directly from the Couchbase Lite database held by CouchDataBaseManager.
 * getAssignedToTeams turns the live team documents of the selected facility into AssignedToModel
 * rows tagged "TEAMS". getTeamUserMappings lists the user ids mapped to one team as query
 * expressions, which TeamLocalDataSource passes on to UserRepository. When a query fails, the
 * error is printed and the list built so far is returned instead of an exception.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import java.util.ArrayList;
import java.util.List;

public class TeamDao {

    private final Database database;

    public TeamDao() {
        // The database handle is taken once, so each instance keeps the one it got at
        // construction.
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    public List<AssignedToModel> getAssignedToTeams(String departmentID, String moduleId) {
        List<AssignedToModel> assignedToModels = new ArrayList<>();
        From from;

        Expression teamDocumentType = Expression.property("documentType").equalTo(Expression.string(Team.DOCUMENT_TYPE));
        // The preferred facility id goes through StringSanitizer.decrypt so it takes the same form
        // Team.setFacilityId stored.
        Expression teamFacilityID = Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())));
        Expression teamDepartment = Expression.property("is_deleted").equalTo(Expression.intValue(0));
        Query query = null;
        // Module "8" lists every live team of the facility whatever its department, while any
        // other module also filters on department; a null moduleId throws NullPointerException
        // here.
        if(moduleId.equals("8")) {
            from = QueryBuilder.select(SelectResult.property("id"), SelectResult.property("team_name"),
                    SelectResult.property("icon"), SelectResult.property("icon_color"))
                    .from(DataSource.database(database));

            query = from.where(teamDepartment.and(teamDocumentType).and(teamFacilityID));
        }else {
            // departmentID must parse as a decimal long, or NumberFormatException escapes this
            // method; the long comparison matches Team's long department_id.
            Expression assignedToTeamDepartment = Expression.property("department_id").equalTo(Expression.longValue(Long.parseLong(departmentID)));
            from = QueryBuilder.select(SelectResult.property("id"), SelectResult.property("team_name"),
                    SelectResult.property("icon"), SelectResult.property("icon_color"))
                    .from(DataSource.database(database));

            query = from.where(teamDepartment.and(teamDocumentType).and(teamFacilityID).and(assignedToTeamDepartment));
        }


        try {
            for (Result row : query.execute()) {

                AssignedToModel assignedToModel = new AssignedToModel();
                // Indexes 0 to 3 follow the select order: id, team_name, icon, icon_color.
                assignedToModel.setId(row.getString(0));
                assignedToModel.setValue(row.getString(1));
                assignedToModel.setIcon(row.getString(2));
                assignedToModel.setIconColor(row.getString(3));
                // Initials come from the team name at index 1.
                assignedToModel.setInitials(ActivityUtils.getInitials(row.getString(1)));
                assignedToModel.setIsSelected(false);
                assignedToModel.setIsChecked(false);
                assignedToModel.setType("TEAMS");
                assignedToModels.add(assignedToModel);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return assignedToModels;
    }

    public List<Expression> getTeamUserMappings(String assignedToId) {
        List<Expression> resultList = new ArrayList<>();

        // create document type expression.
        Expression assignedToDocumentType = Expression.property("documentType").equalTo(Expression.string(TeamUsersMapping.DOCUMENT_TYPE));
        // assignedToId must be a decimal long to match account_team_id, which TeamUsersMapping
        // stores as a long; otherwise NumberFormatException escapes.
        Expression teamDocumentType = Expression.property("account_team_id").equalTo(Expression.longValue(Long.parseLong(assignedToId)));

        Query query = QueryBuilder.select(SelectResult.property("account_team_id"), SelectResult.property("user_id"))
                .from(DataSource.database(database))
                .where(assignedToDocumentType.and(teamDocumentType));

        try {
            for (Result row : query.execute()) {
                // Each user id is wrapped as a string expression, so the result can serve directly
                // as query values; a team with no mappings yields an empty list.
                resultList.add(Expression.string(row.getString("user_id")));
            }


        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return resultList;
    }
}
