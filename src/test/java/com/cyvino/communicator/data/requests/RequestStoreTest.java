/*
 * Saves three requests through RequestLocalDataSource, then asks getRequestQueueData for requests
 * of event 101 with two projected columns. The expected result is one result set, sorted by
 * status, with the deleted request left out. The stores are reset first with
 * IncidentStoreTest.freshStores.
 */
package com.cyvino.communicator.data.requests;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.incidents.IncidentStoreTest;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests saved through the app's save path and listed by RequestDao as the queue asks. */
@RunWith(RobolectricTestRunner.class)
public class RequestStoreTest {

    /**
     * Uses the type name as the device unique id as well, so each of the three requests gets a
     * different one. All three belong to event "101".
     */
    private static RequestDetails request(String typeName, String number, int status, int isDeleted) {
        RequestDetails request = new RequestDetails();
        request.setRequestDeviceUniqueId(typeName);
        request.setRequestTypeName(typeName);
        request.setEventId("101");
        request.setRequestNo(number);
        request.setStatus(status);
        request.setIsDeleted(isDeleted);
        return request;
    }

    @Test
    public void theQueueListsSavedRequestsByStatusWithoutDeletedOnes() throws Exception {
        IncidentStoreTest.freshStores();
        RequestLocalDataSource dataSource = new RequestLocalDataSource();
        // The callback does nothing. The saves are checked only through the queue query below.
        RequestDataSource.OnRequestSaveCallback ignored = new RequestDataSource.OnRequestSaveCallback() {
            @Override
            public void onSaveSuccessful() {
            }

            @Override
            public void onError() {
            }
        };
        dataSource.saveRequest(request("Towels", "", 5, 0), ignored);
        dataSource.saveRequest(request("Wheelchair", "12", 1, 0), ignored);
        // Spill is marked deleted, so the default queue filters are expected to hide it.
        dataSource.saveRequest(request("Spill", "13", 3, 1), ignored);

        // Selects request documents of event 101 and projects request_type_name and request_no.
        ArrayList<ResultSet> queue = dataSource.getRequestQueueData(
                Expression.property("documentType").equalTo(Expression.string("requestDetails"))
                        .and(Expression.property("event_id").equalTo(Expression.string("101"))),
                new ArrayList<>(Arrays.asList("request_type_name", "request_no"))).blockingGet();

        // Default filters: sorted by status, deleted requests hidden, an unnumbered request kept as "####".
        assertEquals(1, queue.size());
        List<Result> rows = queue.get(0).allResults();
        assertEquals(2, rows.size());
        // Wheelchair (status 1) comes before Towels (status 5), so rows are sorted by ascending
        // status.
        assertEquals("Wheelchair", rows.get(0).getString("request_type_name"));
        assertEquals("Towels", rows.get(1).getString("request_type_name"));
        // Towels was saved with an empty request number and is expected back as "####".
        assertEquals("####", rows.get(1).getString("request_no"));
    }
}
