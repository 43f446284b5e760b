package com.cyvino.communicator.data.requests;

import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.List;

/**
 * This interface is the main entry point for
 * accessing Requests data
 */
public interface RequestDataSource {


    /**
     * This method is used for
     * getting the Request details for id
     *
     * @param id request id
     * @return {@link RequestDetails} from the database
     */
    Observable<RequestDetails> getRequestDetailDocument(String id);

    /**
     * This method is used for loading the
     * request details for the given id.
     *
     * @param id lookup id
     * @return list of {@link RequestDetails}
     */
    Observable<List<RequestDetails>> getRequestDetails(String id);

    /**
     * This method is used for
     * getting list of request id
     * for the selected event id
     *
     * @return list of request id
     */
    Observable<List<String>> getSelectedEventRequestIdList();

    /**
     * This method is used for
     * saving the request details
     *
     * @param requestDetail {@link RequestDetails}
     * @param saveCallback  callback reporting the result
     */
    void saveRequest(RequestDetails requestDetail, final OnRequestSaveCallback saveCallback);

    /**
     * This method is used for deleting or
     * restoring a {@link Result Request}
     *
     * @param requestResult request to update
     * @param status        delete or restore status
     * @return updated {@link Result}
     */
    Observable<Result> deleteOrRestoreRequest(Result requestResult, int status);


    /**
     * This method is used for
     * getting my requestCount
     *
     * @return requestCount
     */
    Observable<Integer> getMyRequestCount();


    /**
     * This method is used for
     * allowing or denying a {@link RequestDetails Request}
     *
     * @param requestId request id
     * @param status    allow or deny status
     * @return updated {@link RequestDetails}
     */
    Observable<RequestDetails> approveDenyRequest(String requestId, int status);

    /**
     * The callback for reporting back the result of a save request
     */
    public interface OnRequestSaveCallback {

        /**
         * Called when the request has been saved successfully
         */
        void onSaveSuccessful();

        /**
         * Called when the request has failed to be saved.
         */
        void onError();
    }
}
