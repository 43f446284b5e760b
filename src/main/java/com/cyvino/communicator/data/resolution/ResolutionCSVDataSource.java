/*
 * Imports resolution data into local storage from three CSV files in a given directory, and does
 * so when the returned Observable is subscribed. The base class's parseMainTable reads each file
 * with its model class. getCount then runs with the same document type name. The main table goes
 * first, then the facility mapping, then the parent mapping. After all three, the stream emits one
 * empty list and completes, so callers get a completion signal rather than parsed data.
 */
package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;
import com.cyvino.communicator.data.resolution.models.ResolutionParentMapping;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResolutionCSVDataSource extends BaseCsvDataSource implements ResolutionDataSource {

    private static final String TAG = ResolutionCSVDataSource.class.getSimpleName();

    private static final String RESOLUTION_FILE_NAME = "account_resolution.csv";
    private static final String RESOLUTION_FACILITY_FILE_NAME = "account_resolution_facility_mapping.csv";
    private static final String RESOLUTION_PARENT_FILE_NAME = "account_resolution_parent_mapping.csv";

    @Override
    public Observable<List<Resolution>> getResolutions(String dir, final ArrayList<String> chunkedBills, final boolean getDataCount, final LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // ObservableCreate runs this body once per subscriber, so nothing is parsed until
        // subscription, and a second subscribe parses the files again.
        ObservableOnSubscribe onSubscribe = (final ObservableEmitter emitter) -> {

            Expression modifiedDocType = Expression.property("documentType").equalTo(Expression.string("resolutionFacilityMapping"));
            modifiedDocType.or(Expression.property("documentType").equalTo(Expression.string("resolutionParentMapping")));

            // Paths are built as dir + "/" + file name, so a dir of "/data/x" gives
            // "/data/x/account_resolution.csv".
            parseMainTable("resolution", getReader(dir + "/" + RESOLUTION_FILE_NAME)
                    , Resolution.class);
            getCount("resolution");

            parseMainTable("resolutionFacilityMapping", getReader(dir + "/" + RESOLUTION_FACILITY_FILE_NAME)
                    , ResolutionFacilityMapping.class);
            getCount("resolutionFacilityMapping");

            parseMainTable("resolutionParentMapping", getReader(dir + "/" + RESOLUTION_PARENT_FILE_NAME)
                    , ResolutionParentMapping.class);
            getCount("resolutionParentMapping");

            emitter.onNext(Collections.emptyList());
            emitter.onComplete();

        };

        return new ObservableCreate(onSubscribe);
    }

    @Override
    public Single<ArrayList<Resolution>> getResolution(Expression whereClause, SelectResult... selectResults) {
        return null;
    }

}
