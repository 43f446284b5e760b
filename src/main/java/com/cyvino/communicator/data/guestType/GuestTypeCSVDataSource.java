/*
 * Loads guest types and their facility mappings from two CSV files in the first directory of
 * dirPaths. The work runs only when the returned observable is subscribed, not when getGuestTypes
 * is called. It parses the guest-type file and then the mapping file, each through the base
 * class's parseMainTable under its document type name, and calls getCount after each. It then
 * emits one empty list and completes, so subscribers get a completion signal rather than the
 * parsed guest types.
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.guestType.models.GuestType;
import com.cyvino.communicator.data.guestType.models.GuestTypeFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class GuestTypeCSVDataSource extends BaseCsvDataSource implements GuestTypeDataSource {
    private static final String TAG = "GuestTypeCSVDataSource.csv";
    public static final String GUEST_TYPE_FILE_NAME = "account_guest_type.csv";
    public static final String GUEST_TYPE__FACILITY_FILE_NAME = "account_guest_type_facility_mapping.csv";



    @Override
    public Observable<List<GuestType>> getGuestTypes(List<String> dirPaths, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        ObservableOnSubscribe<List<GuestType>> onSubscribe = emitter -> {
            // Only dirPaths.get(0) is read, so an empty list fails inside the subscription.
            parseMainTable("guestType", getReader(dirPaths.get(0) + "/" + GUEST_TYPE_FILE_NAME), GuestType.class);
            getCount("guestType");
            parseMainTable("guestTypeFacilityMapping", getReader(dirPaths.get(0) + "/" + GUEST_TYPE__FACILITY_FILE_NAME), GuestTypeFacilityMapping.class);
            getCount("guestTypeFacilityMapping");
            emitter.onNext(Collections.emptyList());
            emitter.onComplete();
        };
        return new ObservableCreate<>(onSubscribe);
    }

}
