/*
 * Serves resolutions from the local database through a new ResolutionDao for each call. Bulk loads
 * are handed straight to the DAO. A single query first gets the facility mappings for the
 * currently selected facility and turns them into an Expression array. It then runs the resolution
 * query with that array, with all three steps chained on one Single.
 */
package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.utility.ExpressionArrayMapper;
import app.base.core.feature.resolution.ResolutionsByExpressionsFunction;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Single;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ResolutionLocalDataSource implements ResolutionDataSource {

    @Override
    public Observable<List<Resolution>> getResolutions(String dir, final ArrayList<String> chunkedBills, final boolean getDataCount, final LoadDataProgressCallbacks loadDataProgressCallbacks) {

        return new ResolutionDao().getResolutionData(chunkedBills, getDataCount);
    }

    @Override
    public Single<ArrayList<Resolution>> getResolution(Expression whereClause, SelectResult ... selectResultsArray) {

        ResolutionDao dao = new ResolutionDao();

        final ArrayList<String> facilityIDs = new ArrayList<>();
        // The stored facility ID goes through StringSanitizer.decrypt before use, and the list
        // holds exactly that one ID.
        facilityIDs.add(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));

        return dao.getResolutionFacilityMappingData(facilityIDs).map(ExpressionArrayMapper.INSTANCE).flatMap(new ResolutionsByExpressionsFunction(dao, whereClause, selectResultsArray));
    }

}
