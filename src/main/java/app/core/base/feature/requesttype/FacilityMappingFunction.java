/*
 * Builds a request type's facility links, one per id in its extra "facility_id" value, then runs
 * FacilityIdCleanupAction on the request type. The links come from an Rx pipeline that apply waits
 * on, so the list is complete when it returns.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeRemoteDataSource;
import com.cyvino.communicator.data.requestType.FacilityIdCleanupAction;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The facility links of a fetched request type, one for each id in its "facility_id" (a list or a
 * comma list); the list is then taken off the request type (FacilityIdCleanupAction).
 */
public class FacilityMappingFunction implements Function<RequestType, ArrayList<RequestTypeFacilityMapping>> {

    private final RequestTypeRemoteDataSource dataSource;

    public FacilityMappingFunction(RequestTypeRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ArrayList<RequestTypeFacilityMapping> apply(RequestType requestType) {
        Object facilityIds = requestType.getOther().get("facility_id");
        // A collection is used as it is, null gives no ids, and any other value is split on
        // commas: "5,9" gives "5" and "9".
        Collection<?> ids = facilityIds instanceof Collection ? (Collection<?>) facilityIds
                : facilityIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(facilityIds).split(","));
        return Observable.fromIterable(ids)
                .map(facilityId -> {
                    RequestTypeFacilityMapping mapping = new RequestTypeFacilityMapping();
                    mapping.setFacilityId(String.valueOf(facilityId).trim());
                    mapping.setId(requestType.getId() + "-" + mapping.getFacilityId());
                    mapping.setAccountId(requestType.getAccountId());
                    mapping.setRequestTypeId(Long.parseLong(requestType.getId()));
                    mapping.setIsDeleted(requestType.getIsDeleted());
                    return mapping;
                })
                .toList(ArrayList<RequestTypeFacilityMapping>::new)
                .doFinally(new FacilityIdCleanupAction(dataSource, requestType))
                .blockingGet();
    }
}
