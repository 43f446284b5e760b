/*
 * Checks the queue's filtering and sorting on four requests saved straight into fresh stores, with
 * no screen involved. Each check stores a FiltersEntity through RequestFilterFragment.save. It
 * then reads the queue from RequestLocalDataSource.getRequestQueueData, restricted to
 * requestDetails documents, and collects request_no in the order returned. The four saved requests
 * differ in type, department, status and the deleted flag, so each filter drops a different one.
 */
package com.cyvino.communicator.ui.requests.requestList.RequestFilter;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.requests.RequestDataSource;
import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.data.requests.RequestLocalDataSource;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter rules as the queue applies them: filters kept by the filter screen, read by RequestDao. */
@RunWith(RobolectricTestRunner.class)
public class RequestFilterRulesTest {

    /**
     * No save result is checked, so both callbacks do nothing.
     */
    private static final RequestDataSource.OnRequestSaveCallback IGNORED = new RequestDataSource.OnRequestSaveCallback() {
        @Override
        public void onSaveSuccessful() {
        }

        @Override
        public void onError() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Fresh stores keep requests from earlier tests out of the lists compared below.
        DataLayerTestSupport.freshStores();
        // Fixture: 11 is Repair, department 1, status 2; 12 is Repair, department 2, status 1; 13
        // is Cleaning, department 1, status 1; 14 is Repair, department 1 and deleted.
        save("1", "11", "Repair", "1", 2, 0);
        save("2", "12", "Repair", "2", 1, 0);
        save("3", "13", "Cleaning", "1", 1, 0);
        save("4", "14", "Repair", "1", 1, 1);
    }

    private static void save(String uniqueId, String number, String typeId, String departmentId, int status, int isDeleted) {
        RequestDetails request = new RequestDetails();
        request.setRequestDeviceUniqueId(uniqueId);
        request.setRequestNo(number);
        request.setRequestTypeId(typeId);
        // The type id doubles as the type name, so a filter option with id "Repair" matches it.
        request.setRequestTypeName(typeId);
        request.setDepartmentId(departmentId);
        request.setStatus(status);
        request.setIsDeleted(isDeleted);
        new RequestLocalDataSource().saveRequest(request, IGNORED);
    }

    private static FieldOption option(String id) {
        FieldOption option = new FieldOption();
        option.setId(id);
        return option;
    }

    /** The request numbers the queue lists with these filters, in its order. */
    private static List<String> queue(FiltersEntity filters) {
        // The filters are stored first, where the query built by getRequestQueueData reads them.
        RequestFilterFragment.save(filters);
        List<String> numbers = new ArrayList<>();
        // The query yields a list of ResultSets; every row of each is appended in order.
        for (ResultSet resultSet : new RequestLocalDataSource().getRequestQueueData(
                Expression.property("documentType").equalTo(Expression.string("requestDetails")),
                new ArrayList<>(Arrays.asList("request_no"))).blockingGet()) {
            for (Result result : resultSet) {
                numbers.add(result.getString("request_no"));
            }
        }
        return numbers;
    }

    @Test
    public void typesDepartmentsAndStatusesNarrowTogether() {
        FiltersEntity filters = new FiltersEntity();
        filters.getSelectedRequestTypesArrayList().add(option("Repair"));
        // Type Repair keeps 12 and 11, with 14 dropped as deleted. Adding department 1 leaves only
        // 11. Dropping the department for status 2 again leaves only 11.
        assertEquals(Arrays.asList("12", "11"), queue(filters));
        filters.getSelectedDepartmentsArrayList().add(option("1"));
        assertEquals(Arrays.asList("11"), queue(filters));
        filters.getSelectedDepartmentsArrayList().clear();
        filters.getSelectedStatusArrayList().add(2);
        assertEquals(Arrays.asList("11"), queue(filters));
    }

    @Test
    public void deletedRequestsShowOnlyWhenAskedForAndNumbersSortBothWays() {
        FiltersEntity filters = new FiltersEntity();
        filters.setStatusDeleted(1);
        // With the deleted flag set, only 14 is listed. With it cleared, 14 is gone and the three
        // live requests sort by number in either direction.
        assertEquals(Arrays.asList("14"), queue(filters));
        filters.setStatusDeleted(0);
        filters.setSortBy("Request #");
        filters.setIsAscending(false);
        assertEquals(Arrays.asList("13", "12", "11"), queue(filters));
        filters.setIsAscending(true);
        assertEquals(Arrays.asList("11", "12", "13"), queue(filters));
    }
}
