/*
 * Loads priority data from bundled CSV files through the parsing helpers inherited from
 * BaseCsvDataSource. getPriority parses the priority file first and then the priority-facility
 * mapping file, each under its own document type, and calls getCount for that type after each
 * parse. getPriorities hands its work to a CsvPrioritiesSubscribe.
 */
package com.cyvino.communicator.data.priority;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.main.core.feature.priority.CsvPrioritiesSubscribe;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.priority.models.Priority;
import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

/**
 * PriorityCSVDataSource: CSV data source for priorities data
 */

public class PriorityCSVDataSource extends BaseCsvDataSource implements PriorityDataSource {

    private static final String TAG = "PriorityCSVDataSource";

    private static final String PRIORITY_FILE_NAME = "account_priority.csv";
    private static final String PRIORITY_FACILITY_FILE_NAME = "account_priority_facility_mapping.csv";

    @Override
    public void getPriority(Context context, LoadPriorityCallbacks loadPriorityCallbacks) {

        // Mapping query expressions are built but never used
        Expression.property("documentType").equalTo(Expression.string("priorityFacilityMapping"));
        Expression.property("priority_id");

        // The type strings passed here, priority and priorityFacilityMapping, are the same ones
        // that PriorityDao compares documentType against.
        parseMainTable("priority", context, PRIORITY_FILE_NAME, Priority.class);
        getCount("priority");

        parseMainTable("priorityFacilityMapping", context, PRIORITY_FACILITY_FILE_NAME, PriorityFacilityMapping.class);
        getCount("priorityFacilityMapping");
    }

    @Override
    public Observable<List<Priority>> getPriorities(String lastModifiedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Nothing is read until subscription: ObservableCreate runs the CsvPrioritiesSubscribe,
        // which is built with this source and the date, separately for every subscriber.
        CsvPrioritiesSubscribe onSubscribe = new CsvPrioritiesSubscribe(this, lastModifiedDate);
        return new ObservableCreate<>(onSubscribe);
    }

    @Override
    public Observable<List<Priority>> getPrioritiesList(Expression lastModifiedDate) {
        return null;
    }
}
