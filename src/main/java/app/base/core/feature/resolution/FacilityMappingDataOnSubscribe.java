/*
 * Queries the local database for resolution-facility link documents whose facility_id is one of
 * the given ids and whose is_deleted is 0. It emits the linked resolution ids as string
 * expressions, ready to match a resolution's "id". The query runs synchronously inside subscribe,
 * and the whole list goes out in one onSuccess.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

/**
 * The ids of the resolutions linked to the given facilities, as values to match a resolution's
 * "id" against.
 */
public class FacilityMappingDataOnSubscribe implements SingleOnSubscribe<ArrayList<Expression>> {

    /**
     * Facility ids as strings; each must parse as a long.
     */
    private final ArrayList<String> facilityIds;

    public FacilityMappingDataOnSubscribe(ArrayList<String> facilityIds) {
        this.facilityIds = facilityIds;
    }

    @Override
    public void subscribe(SingleEmitter<ArrayList<Expression>> emitter) throws Exception {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> facilities = new ArrayList<>();
        // A non-numeric id throws NumberFormatException out of subscribe before any query runs.
        for (String facilityId : facilityIds) {
            facilities.add(Expression.longValue(Long.parseLong(facilityId)));
        }
        ArrayList<Expression> resolutionIds = new ArrayList<>();
        for (Result result : QueryBuilder.select(SelectResult.property("resolution_id"))
                .from(DataSource.database(database))
                .where(Expression.property("documentType").equalTo(Expression.string(ResolutionFacilityMapping.DOCUMENT_TYPE))
                        .and(Expression.property("facility_id").in(facilities.toArray(new Expression[0])))
                        .and(Expression.property("is_deleted").equalTo(Expression.intValue(0))))
                .execute()) {
            // Column 0 is the selected resolution_id. It is read as a long and turned into a
            // string, e.g. 42 becomes "42", because resolutions are matched on "id" as a string.
            resolutionIds.add(Expression.string(String.valueOf(result.getLong(0))));
        }
        emitter.onSuccess(resolutionIds);
    }
}
