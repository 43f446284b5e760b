/*
 * Imports the facility and facility-module-mapping CSV tables through the inherited
 * parseMainTable, under the labels "facility" and "facilityModuleMapping", and calls getCount with
 * the same label after each table. The Context variant locates the files through the Context and
 * returns without invoking its callbacks. The path variant wraps the same two steps in an
 * Observable that emits one empty list once both tables are parsed.
 */
package com.cyvino.communicator.data.accountFacilities;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.accountFacilities.models.FacilityModuleMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class FacilityCSVDataSource extends BaseCsvDataSource implements FacilityDataSource {

    private static final String TAG = FacilityCSVDataSource.class.getSimpleName();

    /**
     * The file names are either handed to parseMainTable with a Context, or appended to folderPath
     * after a "/".
     */
    private static final String FACILITY_FILE_NAME = "account_facility.csv";
    private static final String FACILITY_MODULE_FILE_NAME = "account_facility_module_mapping.csv";

    /**
     * Runs synchronously on the caller's thread and never calls loadFacilityCallbacks, so a caller
     * learns that loading finished only when this method returns.
     */
    @Override
    public void getFacilities(Context context, final LoadFacilityCallbacks loadFacilityCallbacks) {
        final Expression documentTypeWhere = Expression.property("documentType").equalTo(Expression.string("facilityModuleMapping"));
        final Expression facilityId = Expression.property("facility_id");

        // The facility table is parsed before the mapping table, in both variants.
        parseMainTable("facility", context, FACILITY_FILE_NAME, Facility.class);
        getCount("facility");

        parseMainTable("facilityModuleMapping", context, FACILITY_MODULE_FILE_NAME, FacilityModuleMapping.class);
        getCount("facilityModuleMapping");
    }

    @Override
    public Observable<List<Facility>> getFacilities(final String folderPath) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Facility>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Facility>> emitter) {

                final Expression documentTypeWhere = Expression.property("documentType").equalTo(Expression.string("facilityModuleMapping"));
                final Expression facilityId = Expression.property("facility_id");

                // The path is joined with "/", so folderPath "/data/import" gives
                // "/data/import/account_facility.csv".
                parseMainTable("facility", getReader(folderPath + "/" + FACILITY_FILE_NAME), Facility.class);
                getCount("facility");

                parseMainTable("facilityModuleMapping", getReader(folderPath + "/" + FACILITY_MODULE_FILE_NAME), FacilityModuleMapping.class);
                getCount("facilityModuleMapping");

                // The emitted list is always empty, so subscribers can use it only as a completion
                // signal. An exception thrown earlier in subscribe is routed to onError by
                // ObservableCreate, so no emission follows it.
                emitter.onNext(Collections.<Facility>emptyList());
                emitter.onComplete();
            }

        });
    }

    /**
     * Deliberately empty, so callbacks passed here are never called.
     */
    @Override
    public void getSelectedFacilities(Context context, LoadFacilityCallbacks loadFacilityCallbacks) {
        // do nothing
    }


}
