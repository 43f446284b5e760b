/*
 * Looks up which guest types are linked to a set of facilities, by querying mapping documents in
 * the shared Couchbase Lite database taken from CouchDataBaseManager when the DAO is built.
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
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

public class GuestTypeDao {
    private final Database database;

    public GuestTypeDao() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    /**
     * Converts each id to a long literal, so facility ids are matched numerically: "007" matches a
     * stored 7. A non-numeric id throws NumberFormatException before any query is built.
     */
    private ArrayList<Expression> getExpressionsFromIds(List<String> ids) {
        ArrayList<Expression> ids_exp = new ArrayList<>();
        for (String id : ids) {
            ids_exp.add(Expression.longValue(Long.parseLong(id)));
        }
        return ids_exp;
    }

    /**
     * Returns the guest_type_id of every mapping whose facility_id is in the list. A guest type
     * linked to two of the given facilities appears twice. A query error is printed, and thrown as
     * an IllegalStateException.
     */
    public ArrayList<String> getGuestTypeFacilityMappings(List<String> associatedFacilitiesId) {
        ArrayList<Expression> expressions = getExpressionsFromIds(associatedFacilitiesId);
        ArrayList<String> guestTypeIds = new ArrayList<>();
        // The query matches only documents whose documentType is guestTypeFacilityMapping and
        // whose facility_id is in the given set. BundleUtils.whereAndPropertyEquals then combines
        // this with 0 and the is_deleted property to form the final query.
        Expression documentType = Expression.property("documentType").equalTo(Expression.string("guestTypeFacilityMapping"));
        Expression ids = Expression.property("facility_id");
        Expression[] exp = new Expression[expressions.size()];
        exp = expressions.toArray(exp);
        From from = QueryBuilder.select(SelectResult.property("guest_type_id"), SelectResult.property("facility_id"))
                .from(DataSource.database(database));
        Expression condition = ids.in(exp).and(documentType);
        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), condition, from);
        try {
            for (Result result : query.execute()) {
                // Column 0 is guest_type_id. facility_id is selected as well but never read.
                guestTypeIds.add(String.valueOf(result.getLong(0)));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return guestTypeIds;
    }
}
