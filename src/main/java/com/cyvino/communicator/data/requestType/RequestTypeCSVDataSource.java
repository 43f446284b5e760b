/*
 * Builds the request type stream for the CSV-backed source. getRequestTypes pairs this data source
 * with the department id in a RequestTypeCsvOnSubscribe and wraps it in an Observable, so nothing
 * is read until a subscriber arrives.
 */
package com.cyvino.communicator.data.requestType;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import core.app.main.feature.requesttype.RequestTypeCsvOnSubscribe;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class RequestTypeCSVDataSource extends BaseCsvDataSource implements RequestTypeDataSource {

    private static final String TAG = RequestTypeCSVDataSource.class.getSimpleName();

    private static final String REQUEST_TYPE_FILE_NAME = "account_request_type.csv";
    private static final String REQUEST_TYPE_DEPARTMENT_FILE_NAME = "account_request_type_department_mapping.csv";
    private static final String REQUEST_TYPE_PARENT_FILE_NAME = "account_request_type_parent_mapping.csv";
    private static final String REQUEST_TYPE_REQUEST_FORM_FILE_NAME = "account_request_type_request_form_mapping.csv";
    private static final String REQUEST_TYPE_FACILITY_FILE_NAME = "account_request_type_facility_mapping.csv";

    @Override
    public Observable<List<RequestType>> getRequestTypes(String departmentId,
                                                LoadDataProgressCallbacks loadDataProgressCallbacks) {
        RequestTypeCsvOnSubscribe onSubscribe = new RequestTypeCsvOnSubscribe(this, departmentId);
        // ObservableCreate calls the same onSubscribe instance once per subscriber, so every
        // subscription repeats the work and shares any state that object keeps.
        return new ObservableCreate<>(onSubscribe);
    }

    @Override
    public Observable<RequestType> getSelectedRequestType(String requestTypeId) {
        return null;
    }
}
